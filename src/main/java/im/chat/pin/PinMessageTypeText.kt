/*
 * Draws the small type label placed under pinned message content: extra-small body text, 2 dp
 * below the content, in the background's on-color at medium text alpha.
 */
package im.chat.pin

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import compose.withAlpha
import app.theme.AppTheme

@Composable
fun PinMessageTypeText(text: String) {
    Text(
        modifier = Modifier.padding(
            start = 0.dp,
            top = 2.dp,
            end = 0.dp,
            bottom = 0.dp,
        ),
        text = text,
        style = AppTheme.typography.bodyXSmall,
        color = MaterialTheme.colorScheme.onBackground.withAlpha(
            AppTheme.textAlphaOnBackground.medium,
        ),
    )
}
