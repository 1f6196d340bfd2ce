/*
 * Draws a small notification tag: an icon followed by caption text in the theme's primary color,
 * laid out in a row shifted 2 dp to the left. Nothing is drawn when the text is null, empty or
 * only whitespace.
 */
package projectlist.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.offset
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.theme.AppTheme
import res.Drawables

@Composable
internal fun showNotificationTag(text: String?, modifier: Modifier = Modifier) {
    // Returning early for null, empty or blank text means callers can pass optional text without
    // checking it first.
    if (text.isNullOrBlank()) return

    // The caller's modifier comes first in the chain and the offset is added after it. The icon
    // and text are centred vertically with a 2 dp gap between them.
    Row(
        modifier = modifier
            .offset(x = (-2).dp)
            // Draws the content unchanged
            .drawWithContent {
                drawContent()
            },
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(2.dp)
    ) {

        // Color.Unspecified keeps the drawable's own colors. A null contentDescription makes
        // accessibility services skip the icon.
        Icon(
            painter = painterResource(Drawables.notificationTagIcon),
            contentDescription = null,
            tint = Color.Unspecified
        )
        Text(
            text = text,
            color = MaterialTheme.colors.primary,
            style = AppTheme.text.caption,
        )
    }
}
