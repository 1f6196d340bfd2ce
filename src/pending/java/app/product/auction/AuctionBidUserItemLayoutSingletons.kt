/*
 * Holds composable lambdas for previewing AuctionBidUserItemLayout. One draws two sample bid rows
 * and the other draws nothing. The sample rows use BasicUser.create() users and
 * System.currentTimeMillis() as the bid time, so each composition gets a new time.
 */
package app.product.auction

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import anonymity.AnonymityMode
import com.netease.huajia.core.model.user.BasicUser

object AuctionBidUserItemLayoutSingletons {

    /**
     * [AuctionBidUserItemLayout] 预览内容
     */
    val bidUserItemPreview: @Composable () -> Unit = {
        BidUserItemPreviewContent()
    }


    /**
     * [AuctionBidUserItemLayout] 空预览内容
     */
    val emptyPreview: @Composable () -> Unit = {}

    @Composable
    private fun BidUserItemPreviewContent() {
        // Stacks the rows 16dp apart over the theme's background color.
        Column(
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.Start,
            modifier = Modifier.background(MaterialTheme.colorScheme.background)
        ) {
            // The two rows show opposite cases. This first row is a top bid with an ANONYMOUS
            // bidder and an amount of 10000. The second row is not a top bid, has a NON_ANONYMOUS
            // bidder and an amount of 20000.
            AuctionBidUserItemLayout(
                isTopBid = true,
                isSelf = false,
                showDivider = false,
                bidUserHistory = UserBidHistory(
                    user = BasicUser.create(),
                    anonymousStatus = AnonymityMode.ANONYMOUS
                ),
                currentEffectiveBidAmount = 10000.toLong(),
                bidTime = System.currentTimeMillis(),
            )
            AuctionBidUserItemLayout(
                isTopBid = false,
                isSelf = false,
                showDivider = false,
                bidUserHistory = UserBidHistory(
                    user = BasicUser.create(),
                    anonymousStatus = AnonymityMode.NON_ANONYMOUS
                ),
                currentEffectiveBidAmount = 20000.toLong(),
                bidTime = System.currentTimeMillis(),
            )
        }
    }
}
