/*
 * Calls the trade pay-order endpoints: polling a payment's status, starting payment for a bill
 * through a chosen channel, and loading pay info for an order. Both GET calls attach
 * LoginManager's user id and session id and ConfigRepository's theme mode. The POST builds its
 * body with Requests.pairsToBody.
 */
package app.orders

import app.network.ApiResult
import app.network.Requests
import app.orders.review.ProductType2
import app.pay3.PayChannel
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import com.netease.huajia.orders_base.model.BillPayElementPayloads
import com.netease.huajia.orders_base.model.PayOrderInfoPayloads
import com.netease.huajia.orders_base.model.StatusResponse

object PayOrderApi {
    /**
     * The bill id is sent as pay_order_id, and the reply is parsed as StatusResponse.
     */
    suspend fun fetchPayStatus(billId: String): ApiResult<StatusResponse> {
        return Requests.get<StatusResponse>(
            pathInfo = "/napp/trade/pay_order/status",
            query = listOf("pay_order_id" to billId),
            userId = LoginManager.userId,
            sessionId = LoginManager.sessionId,
            requestTheme = ConfigRepository.themeMode,
        )
    }

    /**
     * pay_method is the channel's id, or null when no channel is passed.
     */
    suspend fun postPayEntry(
        billId: String,
        payMethodType: PayChannel?
    ): ApiResult<BillPayElementPayloads> = Requests.postJson(
        url = "/napp/trade/pay_order/entry",
        body = Requests.pairsToBody(
            listOf(
                "pay_order_id" to billId,
                "pay_method" to payMethodType?.id,
            )
        ),
    )

    /**
     * order_type carries the product type's id as text, so an id of 2 is sent as "2".
     */
    suspend fun fetchPayOrderInfo(
        orderId: String,
        orderType: ProductType2
    ): ApiResult<PayOrderInfoPayloads> = Requests.get<PayOrderInfoPayloads>(
        pathInfo = "/napp/trade/pay_order/info",
        query = listOf(
            "order_id" to orderId,
            "order_type" to orderType.id.toString(),
        ),
        userId = LoginManager.userId,
        sessionId = LoginManager.sessionId,
        requestTheme = ConfigRepository.themeMode,
    )
}
