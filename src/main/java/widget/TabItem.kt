package widget

import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import app.interaction.clickableHuajia

/**
 * A text tab on a dark bar: white, bold while selected (written from its caller, the picture
 * search preview's kind tabs).
 */
@Composable
fun TabItem(text: String, isSelected: Boolean, onClick: () -> Unit) {
    Text(
        text = text,
        modifier = Modifier.clickableHuajia(text, onClick = onClick),
        color = if (isSelected) Color.White else Color.White.copy(alpha = 0.6f),
        style = MaterialTheme.typography.body2,
        fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal,
    )
}
