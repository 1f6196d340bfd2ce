package app.ui.text

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle

/** A block of description text (written from its caller, the applied-artist selector). */
@Composable
fun DescriptionText(modifier: Modifier, text: String, color: Color, style: TextStyle) {
    Text(text = text, modifier = modifier, color = color, style = style)
}
