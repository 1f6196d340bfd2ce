/*
 * Wraps the donate-order HTTP endpoints as suspend functions on a stateless singleton. Each builds
 * a path with query or JSON body, passes it to Requests, and returns its ApiResult typed to the
 * expected payload.
 */
package order.donate

import com.netease.huajia.core.model.pay.PayMethod
import com.netease.huajia.order_donate_base.model.DonateOrderId
import com.netease.huajia.order_donate_base.model.DonateSkinInfoPayloads
import com.netease.huajia.order_donate_base.model.ElbeTroPayPreviewInfo
import com.netease.huajia.orders_base.model.BillPayElementPayloads
import app.network.ApiResult
import app.network.Requests
import okhttp3.Request
import okhttp3.CacheControl
import java.util.concurrent.TimeUnit

object DonateOrderApi {
    // Applies a two-minute request setting; only the skin config request uses it.
    private fun donateRequestBuilder(builder: Request.Builder): Request.Builder {
        val config =
            CacheControl.Builder()
                .maxAge(2, TimeUnit.MINUTES)
                .build()
        return builder.cacheControl(config)
    }

    suspend fun fetchImMsgSkin(skinId: String): ApiResult<DonateSkinInfoPayloads> =
        Requests.get(
            path = "/napp/common/config/im_msg_skin",
            query = listOf(
                "im_msg_skin_ids" to listOf(skinId).joinToString(",")
            ),
        )

    /**
     * A null payMethod still puts the "pay_method" key in the body, with a null value.
     */
    suspend fun payOrder(orderId: DonateOrderId, payMethod: PayMethod?): ApiResult<BillPayElementPayloads> =
        Requests.postJson(
            path = "/napp/donate/order/pay",
            body = mapOf(
                "order_id" to orderId.id,
                "pay_method" to payMethod?.type,
            ),
        )

    suspend fun fetchPayPreview(
        orderId: DonateOrderId,
    ): ApiResult<ElbeTroPayPreviewInfo> {
        // The order id travels as the "order_id" query parameter.
        return Requests.get(
            path = "/napp/donate/order/preview",
            query = listOf("order_id" to orderId.id),
        )
    }
}
