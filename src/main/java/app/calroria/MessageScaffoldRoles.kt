package app.calroria

import androidx.compose.material.Colors
import androidx.compose.material3.ColorScheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale

// The colour roles the chat's message scaffolds read under names no file holds, pointed at Material's as the
// build's other roles files do (`collection/ui/CollectedRoles`): text at onSurface, a card's ground at surface, an
// accent at primary.

internal fun ColorScheme.i(): Color = onSurface

internal val ColorScheme.i: Color get() = onSurface

internal val ColorScheme.n: Color get() = surface

/** The named colour groups the messages read (a border, the brand, a highlight, a line), on Material's. */
internal class MessageColorGroup(val primary: Color, val secondary: Color, val normal: Color, val card: Color)

private val Colors.tints: MessageColorGroup
    get() = MessageColorGroup(onSurface.copy(alpha = 0.12f), onSurface.copy(alpha = 0.04f), onSurface.copy(alpha = 0.08f), surface)

private val Colors.accent: MessageColorGroup get() = MessageColorGroup(primary, primary, primary, primary)

internal val Colors.border: MessageColorGroup get() = tints

internal val Colors.line: MessageColorGroup get() = tints

internal val Colors.outline: MessageColorGroup get() = tints

internal val Colors.brand: MessageColorGroup get() = accent

internal val Colors.highlight: MessageColorGroup get() = accent

// The layout letters the scaffolds read under names no file holds (a guess from each use, as `sortorder/SortTipRoles`):
// a centred notice (e), the send status at the bubble's bottom (a), rows centred vertically (i), a subscribe
// title's row centred (h), its picture cropped (g) with the loading mark at TopCenter as the build's other
// thumbnails place it (n).
internal fun Alignment.Companion.e(): Alignment = Center

internal fun Alignment.Companion.a(): Alignment.Vertical = Bottom

internal fun Alignment.Companion.i(): Alignment.Vertical = CenterVertically

internal fun Alignment.Companion.n(): Alignment = TopCenter

internal fun Arrangement.h(): Arrangement.HorizontalOrVertical = Arrangement.Center

internal fun ContentScale.Companion.g(): ContentScale = Crop
