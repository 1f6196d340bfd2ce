/*
 * Tells whether a possibly null bid state is EXIT; null counts as not exited.
 */
package app.status3

fun BidState?.isExit(): Boolean {
    return when(this) {
        BidState.PENDING_DEPOSIT -> false
        BidState.BIDING -> false
        BidState.BID_SUCCESS -> false
        BidState.BID_FAILURE -> false
        BidState.EXIT -> true
        null -> false
    }
}
