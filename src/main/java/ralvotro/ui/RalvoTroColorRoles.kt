package ralvotro.ui

import androidx.compose.material.Colors
import androidx.compose.ui.graphics.Color

// The colour roles the physical goods selector reads from the theme under short names that no
// file holds, written from their callers as the other areas' pages read their letters
// (welvelia/ui/ColorSchemeRoles, closet/ui2/ClosetColorRoles): n() the cards' and bars'
// background, j() a selected card's border, c() the page's background, i() the text on them.
internal fun Colors.n(): Color = surface

internal fun Colors.j(): Color = primary

internal fun Colors.i(): Color = onSurface

internal fun Colors.c(): Color = background
