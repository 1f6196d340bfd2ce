package sortorder

import androidx.compose.material.Colors
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

// The theme roles, gradient and alignments the sort tip reads under short names that no file holds,
// written from their callers as the theme group's page reads the same letters (welvelia/ui/ColorSchemeRoles):
// n() the chip's background, j() the text on it; d() the border's gradient along the chip's length;
// o() the icon's place at the chip's start, e() the text's within the room the icon leaves.
internal fun Colors.n(): Color = surface

internal fun Colors.j(): Color = onSurface

internal fun Brush.Companion.d(vararg colorStops: Pair<Float, Color>): Brush = horizontalGradient(*colorStops)

internal fun Alignment.Companion.o(): Alignment = CenterStart

internal fun Alignment.Companion.e(): Alignment = Center
