package app.myauction.res

import com.netease.huajia.R

/** String resources of the my-bids page (`MyAuctionPage`): countdowns, empty hints and time-left units. */
object StringRes {
    val auctionCountdownFormat: Int = R.string.auction_pay_countdown
    val startsAtSuffix: Int = R.string.auction_starts_at_suffix
    val emptyListHint: Int = R.string.auction_empty_list
    val emptyBidHint: Int = R.string.auction_empty_bid
    val minutesLeft: Int = R.string.auction_minutes_left
    val minutesLeftDeadline: Int = R.string.auction_minutes_left_deadline
    val hoursLeft: Int = R.string.auction_hours_left
    val hoursLeftDeadline: Int = R.string.auction_hours_left_deadline
}
