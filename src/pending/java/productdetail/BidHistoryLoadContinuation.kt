/*
 * Shows a toast with the bid history message, then refreshes the product detail.
 */
package productdetail

import android.content.Context
import resources.R

private suspend fun AuctionProductState.bidHistoryLoadContinuation(
    context: Context
) {
    sendToast(context.getString(R.string.bid_history_message))
    refreshDetail(context)
}
