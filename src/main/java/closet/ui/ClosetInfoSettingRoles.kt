package closet.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.material3.ColorScheme

// The layout and colour roles the closet's info settings page reads under short names that no file
// holds, written from their callers: the page root's and the dialog box's modifiers g(), e() and i()
// (hidden; kept as the modifier they are given), the cover row's spacing c (the title and the change
// icon at the row's two ends), the add-cover image's and page art's scales c and d, and the card
// colours i (text on a card) and n (the card).
internal fun Modifier.g(): Modifier = this

internal fun Modifier.e(): Modifier = this

internal fun Modifier.i(): Modifier = this

internal val Arrangement.Absolute.c: Arrangement.Horizontal get() = Arrangement.Absolute.SpaceBetween

internal val ContentScale.Companion.c: ContentScale get() = ContentScale.Fit

internal val ContentScale.Companion.d: ContentScale get() = ContentScale.FillWidth

internal val ColorScheme.i: Color get() = onSurface

internal val ColorScheme.n: Color get() = surface
