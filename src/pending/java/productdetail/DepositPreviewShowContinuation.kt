/*
 * Only refreshes the auction product detail for the given context.
 */
package productdetail

import android.content.Context

private suspend fun AuctionProductState.depositPreviewShowContinuation(
    context: Context
){
    refreshDetail(context)
}
