/*
 * Requests a deposit payment from AuctionApi with the string argument and only the pay method from
 * the bill parameters, returning the result as is.
 */
package productdetail

import app.billpay.BillPayViewModel.ParamForCreateBill
import com.netease.huajia.orders_base.model.BillPayElementPayloads
import app.auction.AuctionApi
import app.network.ApiResult

private suspend fun depositInfoContinuation(
    payload : ParamForCreateBill,
    s: String
): ApiResult<BillPayElementPayloads> {
    return AuctionApi.payDeposit(s, payload.payMethod)
}
