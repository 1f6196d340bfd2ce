/*
 * Renders a row of product engagement counters: wishlist, view, follow and share for ordinary
 * products, or subscription, bidder, view and share for auctions. ProductMarketingDataBlock
 * unpacks a ProductMarketingDataBlockInfo and passes its fields to MarketingDataBlockBase.
 * MarketingDataBlockBase decides whether to show the block, turns each non-null count into a
 * localized label and keeps the labels in remembered state. MarketingTextList then draws the
 * labels in order with a LineSpacer between neighbours.
 */
package product.management.ui

import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.unit.dp
import app.theme.AppTheme
import app.ui.spacer.LineSpacer
import com.netease.huajia.products.model.ProductAuctioningStateInfo
import com.netease.huajia.products.model.ProductType
import com.netease.huajia.products.model.isAuction
import product.manage.StringResources
import androidx.compose.material.Text

/**
 * For the visibility test a null count counts as zero, but null counts are left out of the label
 * list, while a non-null zero still gets a label. Example: a non-auction product with
 * wishlistCount 0 and viewCount 5 sums to 5, so both labels appear.
 */
@Composable
private fun MarketingDataBlockBase(
    type: ProductType?,
    wishlistCount: Long?,
    viewCount: Long?,
    shareCount: Long?,
    followCount: Long?,
    subscriptionCount: Long?,
    info: ProductAuctioningStateInfo?,
    alwaysShow: Boolean,
    modifier: Modifier = Modifier,
) {
    // The block is hidden when every counter is zero, unless alwaysShow is set.
    val empty = if (!type.isAuction) {
        (wishlistCount ?: 0) + (viewCount ?: 0) + (followCount ?: 0) + (shareCount ?: 0) == 0L
    } else {
        (subscriptionCount ?: 0) + (info?.bidderCount ?: 0) + (viewCount ?: 0) + (shareCount
            ?: 0) == 0L
    }
    // With alwaysShow true the block is drawn even when every relevant counter is zero, so labels
    // reading zero can appear.
    if (empty && !alwaysShow) {
        return
    }
    val context = LocalContext.current
    // Each label puts U+202F, a narrow no-break space, before the formatted number.
    val wishlist = wishlistCount?.let { context.getString(StringResources.wishlistCountFormat, "\u202f${it.formatCount()}") }
    val view = viewCount?.let { context.getString(StringResources.viewCountFormat, "\u202f${it.formatCount()}") }
    val follow = followCount?.let { context.getString(StringResources.followCountFormat, "\u202f${it.formatCount()}") }
    val share = shareCount?.let { context.getString(StringResources.shareCountFormat, "\u202f${it.formatCount()}") }
    val subscription = subscriptionCount?.let { context.getString(StringResources.subscriptionCountFormat, "\u202f${it.formatCount()}") }
    val biddingCount = info?.bidderCount?.let { context.getString(StringResources.bidderCountFormat, "\u202f${it.formatCount()}") }
    // The remember keys are the formatted strings and the auction flag, so a change of either
    // rebuilds the list.
    val data = remember(type.isAuction, wishlist, view, follow, share, subscription, biddingCount) {
        mutableStateOf(
            if (!type.isAuction) {
                listOfNotNull(wishlist, view, follow, share)
            } else {
                listOfNotNull(subscription, biddingCount, view, share)
            }
        )
    }
    // The list can still be empty when every relevant count is null, and then nothing is drawn
    // even with alwaysShow.
    if(data.value.isNotEmpty()) {
        Row(modifier, verticalAlignment = Alignment.CenterVertically) {
            MarketingTextList(data)
        }
    }
}

/**
 * Draws each label with secondary text alpha and puts a padded LineSpacer only between neighbours,
 * so n labels get n - 1 separators.
 */
@Composable
private fun MarketingTextList(data: MutableState<List<String>>) {
    for (textIndex in data.value.indices) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                data.value[textIndex],
                color = AppTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
                style = AppTheme.text.body2
            )
        }
        if (textIndex != data.value.lastIndex) {
            LineSpacer(
                Modifier.padding(horizontal = 6.dp)
            )
        }
    }
}

/**
 * Takes its counts from the info object's fields and forwards them unchanged.
 */
@Composable
fun ProductMarketingDataBlock(
    type: ProductType?,
    markingData: ProductMarketingDataBlockInfo,
    alwaysShow: Boolean,
    modifier: Modifier = Modifier,
) {
    val wishlistCount = markingData.wishlistCount
    val viewCount = markingData.viewCount

    val shareCount = markingData.shareCount
    val followCount = markingData.followCount
    val subscriptionCount = markingData.subscriptionCount
    val info = markingData.auctioningStateInfo
    MarketingDataBlockBase(
        type,
        wishlistCount,
        viewCount,
        shareCount,
        followCount,
        subscriptionCount,
        info,
        alwaysShow,
        modifier,
    )
}
