package app.product.auction

/**
 * Common type for entries in a bid list; UserBidHistory implements it.
 */
sealed interface BidItem
