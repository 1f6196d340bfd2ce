/*
 * Sends offsite-order requests to the server through Requests and returns each response as an
 * ApiResult. Import, edit, delete and status update are JSON POSTs, while order detail and
 * schedule parameters are GETs. Import and edit build their bodies from the same field map, so a
 * field added there reaches both calls, and edit then adds the order id to that map. The object
 * holds no state, so its calls can be made in any order.
 */
package app.offsite

import app.network.ApiResult
import app.network.Requests
import com.netease.huajia.core.model.Empty
import com.netease.huajia.schedule.model.ScheduleConfigPayload
import com.netease.huajia.schedule.model.ThirdPartyOrderDetailPayload

object OffsiteOrderApi {

    // create 和 edit 方法用到
    private fun buildOrderFields(
        orderStatus: String,
        salaryCents: Long,
        deadlineTsSecs: Long,
        title: String,
        buyerNickname: String,
        note: String?,
    ): Map<String, Any?> {
        // Maps each argument to its request key. A null note is kept as a description entry with a
        // null value rather than being left out of the map.
        return mapOf(
            "status" to orderStatus,
            "result_price" to salaryCents,
            "expected_finish_time" to deadlineTsSecs,
            "name" to title,
            "buyer_name" to buyerNickname,
            "description" to note,
        )
    }

    // 创建接单
    suspend fun importOffsiteOrder(
        orderStatus: String,
        salaryCents: Long,
        deadlineTsSecs: Long,
        title: String,
        buyerNickname: String,
        note: String?,
    ): ApiResult<Empty> {
        return Requests.postJson(
            path = "/napp/schedule/offsite_order/import",
            body = buildOrderFields(
                orderStatus,
                salaryCents,
                deadlineTsSecs,
                title,
                buyerNickname,
                note,
            ),
        )
    }

    // 删除接单
    suspend fun deleteOffsiteOrder(
        orderId: String,
    ): ApiResult<Empty> {
        return Requests.postJson(
            path = "/napp/schedule/offsite_order/delete",
            body = mapOf(
                "order_id" to orderId,
            ),
        )
    }

    // 排期的参数
    suspend fun getScheduleParams(): ApiResult<ScheduleConfigPayload> {
        // Sends an empty query list because this endpoint takes no parameters.
        return Requests.get(
            path = "/napp/schedule/schedule/params",
            query = emptyList(),
        )
    }

    // 第三方订单详情
    suspend fun getOffsiteOrderDetail(
        orderId: String,
    ): ApiResult<ThirdPartyOrderDetailPayload> {
        return Requests.get(
            path = "/napp/schedule/offsite_order/detail",
            query = listOf(
                "order_id" to orderId,
            ),
        )
    }

    // 编辑接单
    suspend fun editOffsiteOrder(
        orderId: String,
        orderStatus: String,
        salaryCents: Long,
        deadlineTsSecs: Long,
        title: String,
        buyerNickname: String,
        note: String?,
    ): ApiResult<Empty> {
        // toMutableMap copies the read-only map from buildOrderFields so that order_id can be
        // added below.
        val fields = buildOrderFields(
            orderStatus,
            salaryCents,
            deadlineTsSecs,
            title,
            buyerNickname,
            note,
        ).toMutableMap()
        // The edit body is therefore the import body plus order_id, seven keys in all.
        fields["order_id"] = orderId
        return Requests.postJson(
            path = "/napp/schedule/offsite_order/edit",
            body = fields,
        )
    }

    // 更新第三方订单的状态
    suspend fun updateOffsiteOrderStatus(
        orderId: String,
        orderStatus: String,
    ): ApiResult<Empty> {
        // Sends only the id and the status, so the other order fields are not part of this
        // request.
        return Requests.postJson(
            path = "/napp/schedule/offsite_order/status/update",
            body = mapOf(
                "order_id" to orderId,
                "status" to orderStatus,
            ),
        )
    }
}
