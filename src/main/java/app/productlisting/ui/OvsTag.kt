/*
 * Draws a small caption-styled label whose text comes from a string resource, tinted with the
 * theme's primary color over a faint rounded background.
 */
package app.productlisting.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import compose.withAlpha
import app.listing.StringIds
import app.theme.AppTheme

/**
 * The caller's modifier comes first in the chain, so any size or offset it sets applies around the
 * tinted pill rather than inside it.
 */
@Composable
fun OvsTag(
    modifier: Modifier = Modifier
) {
    // Label text comes from resources; background and text share colors.primary, the background at 8%
    // alpha.
    val text = stringResource(StringIds.ovs_tag)
    val colors = MaterialTheme.colorScheme
    // Padding is chained after background, so the 3dp by 2dp inset lies inside the 4dp-rounded
    // tinted area.
    Text(
        text = text,
        modifier = modifier
            .background(
                color = colors.primary.withAlpha(0.08f),
                shape = RoundedCornerShape(4.dp)
            )
            .padding(horizontal = 3.dp, vertical = 2.dp),
        color = colors.primary,
        style = AppTheme.typography.caption,
    )
}
