/*
 * Wraps the physical-order endpoints as suspend calls that return ApiResult payloads. Reads (list,
 * detail, shipping info) go through Requests.get with query pairs, while changes (cancel, confirm
 * receipt, close) go through Requests.postJson with a map body. The object holds no state, so each
 * call stands on its own and calls may come in any order.
 */
package physical.orders.api

import app.collections.nonNullSecondPairs
import app.network.ApiResult
import app.network.Requests
import app.order3.OrderStatus2
import com.netease.huajia.core.model.Empty
import com.netease.huajia.physical_orders.model.OrderListPayload
import com.netease.huajia.physical_orders.model.SyroTorDetailPayload
import com.netease.huajia.physical_orders.model.ShippingTracingDetailPayload

object OrderApi {

    suspend fun getOrderList(
        orderStage: OrderStatus2?, page: Int?, pageSize: Int?,
    ): ApiResult<OrderListPayload> {
        // A null page or pageSize is left out of the query, so no pair is sent for it.
        val query = mutableListOf<Pair<String, String>>()
        pageSize?.let { query.add(Pair("page_size", it.toString())) }
        page?.let { query.add(Pair("page", it.toString())) }
        // The stage pair is added only when orderStage is given, and its id is sent as the value.
        orderStage?.let { query.add(Pair("stage", it.id)) }
        return Requests.get(
            path = "/napp/physical/order/list",
            query = query,
        )
    }

    suspend fun getOrderDetail(orderId: String): ApiResult<SyroTorDetailPayload> {
        return Requests.get(
            path = "/napp/physical/order/detail",
            query = listOf(Pair("order_id", orderId)).nonNullSecondPairs(),
        )
    }

    suspend fun getShippingInfo(orderId: String): ApiResult<ShippingTracingDetailPayload> {
        return Requests.get(
            path = "/napp/physical/order/shipping/info",
            query = listOf("order_id" to orderId),
        )
    }

    suspend fun cancelOrder(orderId: String, reason: String?): ApiResult<Empty> {
        // reason may be null and is still put in the map, so the body always has both keys.
        val body = mapOf("order_id" to orderId, "reason" to reason)
        return Requests.postJson(
            path = "/napp/physical/order/cancel",
            body = body
        )
    }

    suspend fun confirmReceipt(orderId: String): ApiResult<Empty> {
        val body = mapOf("order_id" to orderId)
        return Requests.postJson(
            path = "/napp/physical/order/confirm_receipt",
            body = body
        )
    }

    suspend fun closeOrder(orderId: String, reason: String?): ApiResult<Empty> {
        // Sends the same body shape as cancelOrder but to the close path.
        val body = mapOf("order_id" to orderId, "reason" to reason)
        return Requests.postJson(
            path = "/napp/physical/order/close",
            body = body
        )
    }

}
