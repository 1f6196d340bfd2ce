package welvelia.ui

import androidx.compose.material3.ColorScheme
import androidx.compose.ui.graphics.Color

// The colour roles a theme group's page reads from the scheme under short names that no file
// holds: n() its cards' and bars' background, i() and j() the text and icons on them. Written from
// their callers (the page's comments: "Rounded card background", the text alphas over i()).
internal fun ColorScheme.n(): Color = surface

internal fun ColorScheme.i(): Color = onSurface

internal fun ColorScheme.j(): Color = onSurface
