/*
 * Shows a deadline date in a small row and can append a suffix text in the theme's error colour.
 * The timestamp arrives in seconds and is scaled to milliseconds before formatting. `highlighted`
 * defaults to `showSuffix`, so the tinted background follows the suffix unless the caller sets it
 * separately.
 */
package app.projects.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.text.TimeFormatter
import app.theme.AppTheme
import com.netease.huajia.R

@Composable
fun DeadlineTimeRow(
    timestamp: Long,
    modifier: Modifier = Modifier,
    showSuffix: Boolean = false,
    highlighted: Boolean = showSuffix,
) {
    // Background is applied before padding, so the 8% primary tint fills the padded area as well.
    // When not highlighted, the caller's modifier is used as is, with no padding.
    Row(
        modifier = if (highlighted) modifier.background(
            MaterialTheme.colorScheme.primary.copy(alpha = 0.08f),
            shape = RoundedCornerShape(4.dp),
        ).padding(horizontal = 4.dp, vertical = 2.dp) else modifier,
        horizontalArrangement = Arrangement.spacedBy(2.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = stringResource(
                R.string.deadline_format,
                // timestamp is in seconds, the formatter expects milliseconds
                TimeFormatter.formatDate(tsMillis = timestamp * 1000),
            ),
            color = MaterialTheme.colorScheme.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
            style = MaterialTheme.typography.bodySmall,
        )

        // This depends only on `showSuffix`, so a caller can show the suffix without highlighting
        // by passing `highlighted = false`.
        if (showSuffix) {
            Text(
                text = stringResource(R.string.deadline_suffix),
                color = MaterialTheme.colorScheme.error,
                style = MaterialTheme.typography.bodySmall,
            )
        }
    }
}
