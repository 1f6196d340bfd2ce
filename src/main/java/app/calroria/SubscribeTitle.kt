/*
 * Draws a subscription title as a centered label on a rounded, lightly tinted pill, or draws
 * nothing when the title is null or blank.
 */
package app.calroria

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import compose.withAlpha
import app.theme.AppTheme
import androidx.compose.material.Text

@Composable
fun SubscribeTitle(
    modifier: Modifier = Modifier,
    title: String?,
) {
    // Whitespace-only titles are skipped as well, and the smart cast makes title non-null below.
    if (title.isNullOrBlank()) return

    // Clipping before the background rounds the tint, and padding after it keeps the tint under
    // the padding. Dark mode raises the alpha from 0.05 to 0.2.
    Row(
        modifier = modifier
            .clip(RoundedCornerShape(4.dp))
            .background(
                color = MaterialTheme.colors.secondary.withAlpha(
                    alpha = if (app.theme.isSystemInDarkMode()) 0.2f else 0.05f
                )
            )
            .padding(horizontal = 12.dp, vertical = 4.dp),
        horizontalArrangement = Arrangement.Center,
    ) {
        Text(
            text = title,
            color = MaterialTheme.colors.secondary,
            style = AppTheme.text.label
        )
    }
}
