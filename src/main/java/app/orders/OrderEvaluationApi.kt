/*
 * Wraps the order evaluation, remark and pin endpoints as suspend calls that return the server's
 * ApiResult. Each call picks a path for one order kind (store, overseas store or commission),
 * sends the order id as order_id, and hands the request to Requests. Reads go through Requests.get
 * with the id as a query parameter. Writes go through Requests.postJson with a JSON body.
 */
package app.orders

import app.network.ApiResult
import app.network.Requests
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import com.netease.huajia.core.model.Empty
import com.netease.huajia.orders_base.model.OrderReviewDetailPayload

internal object OrderEvaluationApi {
    /**
     * The path is the overseas-store list when ovs is true and the store list otherwise; the reply
     * is parsed as OrderReviewDetailPayload.
     */
    suspend fun fetchEvaluationList(
        orderId: String,
        ovs: Boolean
    ): ApiResult<OrderReviewDetailPayload> {
        val path = when {
            ovs -> "/napp/overseas_store/order/evaluation/list"
            else -> "/napp/store/order/evaluation/list"
        }

        return Requests.get(path, listOf("order_id" to orderId), OrderReviewDetailPayload::class.java)
    }

    /**
     * Commission orders have one list path with no overseas variant, and the query is the same as
     * for store orders.
     */
    suspend fun fetchCommissionEvaluationList(
        orderId: String,
    ): ApiResult<OrderReviewDetailPayload> {
        val path =   "/napp/commission/order/evaluation/list"

        return Requests.get(path, listOf("order_id" to orderId), OrderReviewDetailPayload::class.java)
    }

    suspend fun postRemark(orderId: String, remark: String): ApiResult<Empty> {
        val path = "/napp/store/order/remark/remark"

        // Inside Requests.run, mapToBodyDropNulls resolves against Requests; the remark goes as
        // artist_remark and the empty reply is read as Empty.
        return Requests.postJson(path, Requests.run { mapOf(
                    "order_id" to orderId,
                    "artist_remark" to remark
                ).mapToBodyDropNulls() }, Empty::class.java)
    }
    /**
     * Same body as postRemark, sent to the commission remark path.
     */
    suspend fun postCommissionRemark(orderId: String, remark: String): ApiResult<Empty> {
        val path = "/napp/commission/order/remark/remark"

        return Requests.postJson(path, Requests.run { mapOf(
                    "order_id" to orderId,
                    "artist_remark" to remark
                ).mapToBodyDropNulls() }, Empty::class.java)
    }

    /**
     * isStarred goes as the boolean artist_pin; postCommissionPin differs only in its path.
     */
    suspend fun postPin(orderId: String, isStarred: Boolean): ApiResult<Empty> {
        val path = "/napp/store/order/remark/pin"

        return Requests.postJson(path, Requests.run { mapOf(
                    "order_id" to orderId,
                    "artist_pin" to isStarred
                ).mapToBodyDropNulls() }, Empty::class.java)
    }

    suspend fun postCommissionPin(orderId: String, isStarred: Boolean): ApiResult<Empty> {
        val path = "/napp/commission/order/remark/pin"

        return Requests.postJson(path, Requests.run { mapOf(
                    "order_id" to orderId,
                    "artist_pin" to isStarred
                ).mapToBodyDropNulls() }, Empty::class.java)
    }
}
