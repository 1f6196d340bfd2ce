/*
 * Two auction list filters, each pairing an id string with a title string resource.
 */
package app.auction.model

import com.netease.huajia.R
import app.build.Identifiable2

enum class AuctionSubscriptionFilter(override val id: String, val titleRes: Int) : Identifiable2<String> {
    BID("bid", R.string.auction_filter_bid),
    SUBSCRIBED("subscribed", R.string.auction_filter_subscribed),
    ;
}
