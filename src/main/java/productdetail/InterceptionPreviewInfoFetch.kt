/*
 * Fetches an interception preview for the string and lot id from AuctionApi; the result uses the
 * deposit preview payload type.
 */
package productdetail

import app.auction.AuctionApi
import app.network.ApiResult
import com.netease.huajia.products.model.AuctionDepositPayPreviewInfoPayload

private  suspend fun interceptionPreviewInfoFetch(
    s:String,
    lotId:Long
): ApiResult<AuctionDepositPayPreviewInfoPayload> {
    return AuctionApi.fetchInterceptionPreview(s, lotId)
}
