/*
 * Private enum that tells an auction's starting time apart from its ending time.
 */
package product.listing.dialog

private enum class AuctionTimeType {
    STARTING_TIME,
    ENDING_TIME,
}
