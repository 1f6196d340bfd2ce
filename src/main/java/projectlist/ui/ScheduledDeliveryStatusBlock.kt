/*
 * Shows the scheduledDeliveryIcon drawable followed by caption text in a vertically centred row.
 * The icon and text share one color, chosen by the enabled flag. Nothing is drawn when the text is
 * null or blank.
 */
package projectlist.ui

import androidx.compose.foundation.layout.Row
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.res.painterResource
import app.theme.AppTheme
import res.Drawables

@Composable
internal fun showStatusBlock(
        enabled: Boolean,
        text: String?
) {
    // For null or blank text the row is never composed, so the icon does not appear on its own
    // either.
    if (text.isNullOrBlank()) return
    Row(verticalAlignment = Alignment.CenterVertically) {

        Icon(
                painter = painterResource(Drawables.scheduledDeliveryIcon),
                contentDescription = null,
                tint = if (enabled) {
                    MaterialTheme.colors.onSurface
                        .copy(alpha = AppTheme.textAlphaOnBackground.secondary)
                } else {
                    AppTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.disabled)
                }
        )
        Text(
                text = text,
                color = if (enabled) {
                    MaterialTheme.colors.onSurface
                        .copy(alpha = AppTheme.textAlphaOnBackground.secondary)
                } else {
                    AppTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.disabled)
                },
                style = AppTheme.text.caption,
        )
    }
}
