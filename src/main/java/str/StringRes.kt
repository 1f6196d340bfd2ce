package str

import com.netease.huajia.R

/** The strings of an auction product's my-bids sheet (`app/product/auction/AuctionMyBidHistoryDialog` names them), in `values/auction_dialogs.xml`. */
object StringRes {
    val my_bid_history_title: Int = R.string.my_bid_history_title
    val exit_auction: Int = R.string.exit_auction
    val continue_bid: Int = R.string.continue_bid
    val no_bid_history: Int = R.string.no_bid_history
}
