package app.calroria

import androidx.compose.material.Colors
import androidx.compose.ui.graphics.Color

// The colour roles the chat's message scaffolds read under names no file holds, pointed at Material's as the
// build's other roles files do (`collection/ui/CollectedRoles`): lines at onSurface's faint tints, a card's ground
// at surface, an accent at primary.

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
