package closet.ui2

import androidx.compose.material.Colors
import androidx.compose.material.Typography
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import app.theme.TextAlphaOnBackground

// The colour and text roles the closet's util and count row read under short names that no file
// holds, written from their callers as the area's other pages read their letters
// (the theme group's page, the sort tip): u() the light theme ("outside the u()
// theme a fixed dark colour is used"), j() the item's background, r() the page's, i() the text
// on them; c() the row label's text alpha, A() and x() the count's and the
// currency sign's styles.
internal fun Colors.u(): Boolean = isLight

internal fun Colors.j(): Color = surface

internal fun Colors.r(): Color = background

internal fun Colors.i(): Color = onSurface

internal fun Color.b(): Color = this

internal fun Color.h(): Color = this

internal fun TextAlphaOnBackground.c(): Float = secondary

internal fun Typography.A(): TextStyle = subtitle2

internal fun Typography.x(): TextStyle = caption
