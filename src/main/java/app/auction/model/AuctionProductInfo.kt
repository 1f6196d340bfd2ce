/*
 * Holds one auction product for a paged list, with two Compose-observable fields that screens can
 * set after the item is built.
 */
package app.auction.model

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import com.netease.gpdd.utilities.network.paging.Identifiable
import com.netease.huajia.core.model.user.BasicUser
import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.products.model.ProductAuctioningStateInfo

data class AuctionProductInfo(
    val productId: String,
    val coverUrl: Media,
    val name: String,
    val priceCents: Long,
    val user: BasicUser,
    val subscribedCount: Long?,
    val auctionState: ProductAuctioningStateInfo?,
) : Identifiable {
    /**
     * Items with an auction state are keyed by that state's id; otherwise the key falls back to
     * productId.
     */
    override val pagingItemId: String get() {
        return auctionState?.id ?: productId
    }

    /**
     * This is declared outside the constructor, so it is left out of equals, hashCode and copy,
     * and it starts as null.
     */
    var remainingTime: String? by mutableStateOf(null)

    var currentPrice: String? by mutableStateOf(null)
}
