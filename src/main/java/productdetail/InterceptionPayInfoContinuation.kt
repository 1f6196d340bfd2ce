/*
 * Requests an interception payment from AuctionApi for one product and lot, forwarding only the
 * bill parameters' pay method plus the anonymity mode, and returns the result unchanged.
 */
package productdetail

import app.billpay.BillPayViewModel.ParamForCreateBill
import app.auction.AuctionApi
import app.network.ApiResult
import anonymity.AnonymityMode
import com.netease.huajia.orders_base.model.BillPayElementPayloads

private suspend fun interceptionPayInfoContinuation(
    productId:String,
    lotId:Long,
    payload : ParamForCreateBill,
    mode: AnonymityMode,
):ApiResult<BillPayElementPayloads> {
    return AuctionApi.payInterception(productId, lotId, payload.payMethod, mode)
}
