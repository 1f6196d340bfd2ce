package character.card.ui

import androidx.compose.material.Typography
import androidx.compose.ui.text.TextStyle

// The text role the publish page's custom fields read under a short name that no file holds, as the area's other
// role files read the same letter (character/card/ui2/CharacterCardColorRoles): b() the input's style.

internal fun Typography.b(): TextStyle = body2
