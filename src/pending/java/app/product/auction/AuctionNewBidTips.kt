/*
 * Renders a small rounded badge announcing a new bid. It shows strong-styled text followed by an
 * icon, both tinted with the theme's primary colour over the accent container background.
 */
package app.product.auction

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.product.R
import app.res2.DrawableRes
import app.theme.AppTheme

@Composable
fun AuctionNewBidTips(modifier: Modifier = Modifier) {
    val bgShape = RoundedCornerShape(4.dp)
    val bgColor = AppTheme.colors.accent.container
    val textColor = MaterialTheme.colorScheme.primary
    // The background is applied before the padding so the colour fills the padded area; in the
    // reverse order only the area behind the content would be painted.
    Row(
        modifier = modifier
            .background(bgColor, bgShape)
            .padding(
                vertical = 3.5.dp,
                horizontal = 6.dp,
            ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            stringResource(R.string.new_bid_tips),
            color = textColor,
            style = AppTheme.text.bodyStrong,
        )
        // The icon has a null content description, so accessibility services skip it and only read
        // the text.
        Icon(
            painter = painterResource(DrawableRes.newBidTipsIcon),
            contentDescription = null,
            tint = textColor,
        )
    }
}
