/*
 * Draws one header row with subtitle and title on the left and an optional price on the right.
 * Null or blank text parts and a null price are left out, so the row can show any subset of the
 * three. The left group takes the spare width, which pushes the price block to the end.
 */
package ralvibex

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.common.formatCurrency
import app.theme.AppTheme
import com.netease.huajia.R
import highlight.price
import compose.withAlpha
import app.ui.spacer.LineSpacer

@Composable
fun PhysicalPackageTitle(
    title: String?,
    price: Long?,
    subtitle: String?,
    modifier: Modifier = Modifier
) {
    Row(
        modifier = modifier.fillMaxWidth().padding(start = 12.dp, top = 8.dp, end = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Weight 1f lets this group fill the space the price block leaves, so long text never
        // pushes the price off the row.
        Row(
            modifier = Modifier.weight(1f),
            verticalAlignment = Alignment.CenterVertically
        ) {
            if (!subtitle.isNullOrBlank()) {
                Text(
                    text = subtitle,
                    style = AppTheme.text.body,
                    color = MaterialTheme.colors.onBackground.withAlpha(AppTheme.textAlphaOnBackground.primary)
                )
            }
            if (!title.isNullOrBlank()) {
                // The divider appears only when both parts are present, so a null subtitle shows
                // just the title with no leading line.
                if (!subtitle.isNullOrBlank()) {
                    LineSpacer(modifier = Modifier.padding(horizontal = 6.dp))
                }
                Text(
                    text = title,
                    style = AppTheme.text.body,
                    color = MaterialTheme.colors.onBackground.withAlpha(AppTheme.textAlphaOnBackground.primary)
                )
            }
        }
        // Only null hides the price block, so a price of 0 still renders with its label.
        if (price != null) {
            // Bottom alignment lines up the caption-style label and the price-style amount along
            // their bottom edges.
            Row(verticalAlignment = Alignment.Bottom) {
                Text(
                    text = stringResource(R.string.price_label),
                    style = AppTheme.text.caption,
                    color = MaterialTheme.colors.onBackground.withAlpha(AppTheme.textAlphaOnBackground.primary)
                )
                Text(
                    text = price.formatCurrency(),
                    style = AppTheme.text.price,
                    color = MaterialTheme.colors.onBackground,
                    modifier = Modifier.padding(start = 4.dp)
                )
            }
        }
    }
}
