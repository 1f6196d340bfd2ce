package form

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.Typography
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle

// The colour and text roles FormTextInputRow reads under short names that no file holds, as the
// other role files read the same letters (character/card/ui2/CharacterCardColorRoles): i() the text on
// the row, b() the input's style.
internal fun ColorScheme.i(): Color = onSurface

internal fun Typography.b(): TextStyle = bodyMedium
