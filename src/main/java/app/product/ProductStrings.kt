/*
 * Keeps the auction bid dialogs' string resource ids in one object, so callers refer to plain Int
 * fields. Callers resolve them with stringResource, as AuctionBidConfirmDialog does for bid.
 */
package app.product

import com.netease.huajia.R

/** The auction bid input's strings (`app/product/auction/AuctionBidInputDialog` names them, and `AuctionDialogUI` the reserve price tip's title), in `values/auction_bid.xml`. */
object ProductStrings {
    val anonymousBidTip: Int = R.string.auction_bid_anonymous_tip
    val bidInput: Int = R.string.auction_bid_input_title
    val bidPrice: Int = R.string.auction_bid_price
    val anonymousListing: Int = R.string.auction_bid_anonymous
    val bidIncrementLabel: Int = R.string.auction_bid_increment_label
    val bidIncrementValue: Int = R.string.auction_bid_increment_value
    val bidInputHint: Int = R.string.auction_bid_input_hint
    val bidMinHint: Int = R.string.auction_bid_min_hint
    val bidMaxHint: Int = R.string.auction_bid_max_hint
    val instantPrice: Int = R.string.auction_bid_instant_price
    /**
     * The confirmation dialog puts this in front of the ¥ amount in its title.
     */
    val bid: Int = R.string.auction_bid
    val instantPriceLabel: Int = R.string.auction_bid_instant_price_label
    val useInstantPrice: Int = R.string.auction_bid_use_instant_price
    /**
     * Unlike the others, this points at the shared deposit_label rather than an auction_bid_ key.
     */
    val depositTitle: Int = R.string.deposit_label
}
