/*
 * Fetches the auction deposit payment preview for the given string from ProductApi and returns the
 * result unchanged.
 */
package productdetail

import app.network.ApiResult
import com.netease.huajia.products.model.AuctionDepositPayPreviewInfoPayload
import product.api.ProductApi

private suspend fun depositPreviewInfoFetch(
    s1:String
): ApiResult<AuctionDepositPayPreviewInfoPayload> {
    return ProductApi.getAuctionDepositPreview(s1)
}
