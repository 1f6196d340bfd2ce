package app.product.auction

/**
 * Common type for entries in a bid list; UserBidHistory implements it.
 */
sealed interface BidItem

/** A bid row under a plain text (the user's own bids and deposit records in `AuctionMyBidHistoryDialog`, which calls it `BidderName`; no file holds it). */
data class TextBidItem(val text: String) : BidItem
