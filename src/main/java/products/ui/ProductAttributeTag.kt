/*
 * Shows a short attribute label as text in the theme's primary color, on a rounded background of
 * that color at 8% alpha. The label is drawn only when the text is present and not blank.
 */
package products.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import app.theme.AppTheme

@Composable
fun ProductAttributeTag(
    text: String?,
    modifier: Modifier = Modifier,
    style: TextStyle = AppTheme.text.caption,
) {
    // Null, empty and whitespace-only text all emit nothing, so no tag and no layout space appear
    // for a missing attribute.
    if (text != null && text.isNotBlank()) {
        Text(
            text = text,
            color = MaterialTheme.colorScheme.primary,
            style = style,
            modifier = modifier
                .background(
                    color = MaterialTheme.colorScheme.primary.copy(alpha = 0.08f),
                    shape = RoundedCornerShape(4.dp),
                )
                .padding(horizontal = 2.dp, vertical = 1.dp),
        )
    }
}
