package sortorder

import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

// The gradient and alignments the sort tip reads under short names that no file holds, written from
// their callers as the theme group's page reads its letters (welvelia/ui/ColorSchemeRoles):
// d() the border's gradient along the chip's length;
// o() the icon's place at the chip's start, e() the text's within the room the icon leaves.

internal fun Brush.Companion.d(vararg colorStops: Pair<Float, Color>): Brush = horizontalGradient(*colorStops)

internal fun Alignment.Companion.o(): Alignment = CenterStart

internal fun Alignment.Companion.e(): Alignment = Center
