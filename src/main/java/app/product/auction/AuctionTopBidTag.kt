/*
 * Draws a small rounded tag that holds an auction icon and a label saying whether this is the top
 * bid. The background is the primary accent color at 6% alpha. The icon and the text use the same
 * accent color at full strength. Only the label changes with topBid.
 */
package app.product.auction

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.netease.huajia.R
import app.theme.AppTheme
import compose.withAlpha

@Composable
fun TopBidTag(topBid: Boolean) {
    // This is the same accent color that tints the icon and text, but at alpha 0.06, so the fill
    // stays faint behind them.
    val tagColor = AppTheme.colors.accent.primary.withAlpha(0.06f)
    Row(
        Modifier
            .background(tagColor, shape = RoundedCornerShape(2.dp))
            .padding(horizontal = 4.dp, vertical = 1.5.dp),
        horizontalArrangement = Arrangement.spacedBy(2.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The icon is the same in both states, and its content description is an empty string.
        Icon(
            painter = painterResource(R.drawable.ic_auction_top_bid),
            contentDescription = "",
            tint = AppTheme.colors.accent.primary
        )

        // When topBid is true this shows auction_top_bid, and when it is false it shows
        // auction_not_top_bid.
        Text(
            text = stringResource(if (topBid) R.string.auction_top_bid else R.string.auction_not_top_bid),
            style = AppTheme.text.caption,
            color = AppTheme.colors.accent.primary
        )
    }
}
