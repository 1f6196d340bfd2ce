/*
 * Only refreshes the auction product detail for the given context.
 */
package productdetail

import android.content.Context

private suspend fun AuctionProductState.interceptionPreviewShowContinuation(
    context: Context
){
    refreshDetail(context)
}
