/*
 * Passes the context and string straight to the state's bid preview step.
 */
package productdetail

import android.content.Context

private suspend fun AuctionProductState.depositPreviewContinuation(
    context: Context,
    s: String
){
    bidPreview(context,s)
}
