package character.card.ui

import androidx.compose.material.Colors
import androidx.compose.material.Typography
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle

// The colour and text roles the publish page's custom fields read under short names that no file
// holds, as the area's other role files read the same letters (character/card/ui2/CharacterCardColorRoles,
// sortorder/SortTipRoles): i() the text on a card, n() the block's background, b() the input's style; j() the chosen
// option's colour (the detail's album type picker).
internal fun Colors.i(): Color = onSurface

internal fun Colors.j(): Color = primary

internal fun Colors.n(): Color = surface

internal fun Typography.b(): TextStyle = body2
