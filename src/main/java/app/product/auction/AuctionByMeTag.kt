/*
 * Draws a small rounded label from a fixed string resource. The highlighted flag switches both the
 * text color and the tinted background between the highlight and primary text colors.
 */
package app.product.auction

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.netease.huajia.R
import app.theme.AppTheme
import compose.withAlpha

@Composable
fun AuctionByMeTag(highlighted: Boolean) {
    val shape = RoundedCornerShape(2.dp)
    // The background reuses the text color at low alpha, and is fainter when highlighted: 0.06 for
    // the highlight color against 0.1 for primary.
    val bgAlpha = if (highlighted) 0.06f else 0.1f
    val bg = (if (highlighted) AppTheme.colors.text.highlight else AppTheme.colors.text.primary).withAlpha(bgAlpha)
    Text(
        text = stringResource(id = R.string.auction_by_me),
        modifier = Modifier
            .background(bg, shape)
            .padding(horizontal = 4.dp, vertical = 1.5.dp)
        ,
        color = if (highlighted) AppTheme.colors.text.highlight else AppTheme.colors.text.primary,
        style = AppTheme.typography.tag,
    )
}
