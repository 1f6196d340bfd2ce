/*
 * Wraps store order endpoints for the artist's workstation. Each suspend function makes one
 * request through Requests and returns its ApiResult, typed to the expected payload. Reads use
 * Requests.get with query pairs, which are mostly a single order_id. Writes send a map body either
 * through postJson or through post with an explicit application/json content-type header.
 * getOrderDetail turns isFromReview into the string "true" or "false" for from_evaluation and uses
 * a 12,000 ms timeout by default. acceptWork may put a null current_step in its body. The object
 * holds no state, so the calls need no set order.
 */
package app.order.abort2

import app.network.ApiResult
import app.network.Requests
import com.netease.huajia.core.model.Empty
import com.netease.huajia.orders_base.model.OrderTimelinePayload
import com.netease.huajia.orders_base.model.UploadFileParams
import com.netease.huajia.product_order_detail.model.CancelledReasonPayloads
import com.netease.huajia.product_order_detail.model.OrderDetailPayloads
import com.netease.huajia.product_order_detail.model.OrderPriceHistoryPayloads
import com.netease.huajia.product_order_detail.model.OrderReferencePayloads
import com.netease.huajia.product_order_detail.model.PrivilegeCouponPayloads
import com.netease.huajia.product_order_detail.net.OrderSnapshotResp
import ui.countingmode.CountingMode

/** 作者工作台 / 订单详情服务 */
object StoreOrderApi {

    /** 工作台订单详情 */
    suspend fun getOrderDetail(
        orderId: String,
        isFromReview: Boolean = false,
        timeoutMillis: Long = 12_000,
    ): ApiResult<OrderDetailPayloads> = Requests.get<OrderDetailPayloads>(
        path = "/napp/store/order/detail/workstation",
        query = listOf("order_id" to orderId, "from_evaluation" to isFromReview.toString()),
        timeoutMillis = timeoutMillis,
    )

    /**
     * Fetches the order snapshot by order id. Like the other single-id reads here, it passes the
     * path and query positionally and passes no timeout of its own.
     */
    suspend fun getOrderSnapshot(orderId: String): ApiResult<OrderSnapshotResp> =
        Requests.get<OrderSnapshotResp>(
            "/napp/store/order/snapshot", listOf("order_id" to orderId),
        )

    /**
     * Fetches the order's timeline payload, sending order_id as the only query pair.
     */
    suspend fun getOrderTimeline(orderId: String): ApiResult<OrderTimelinePayload> =
        Requests.get<OrderTimelinePayload>(
            "/napp/store/order/timeline", listOf("order_id" to orderId),
        )

    /**
     * Fetches the order's reference payload. The type argument given to get decides which model
     * the response is read into.
     */
    suspend fun getOrderReference(orderId: String): ApiResult<OrderReferencePayloads> =
        Requests.get<OrderReferencePayloads>(
            "/napp/store/order/reference", listOf("order_id" to orderId),
        )

    /**
     * Fetches the price change history for the order. It uses a path under /napp/store/price
     * rather than the /napp/store/order paths used by the neighbouring reads.
     */
    suspend fun getPriceHistory(orderId: String): ApiResult<OrderPriceHistoryPayloads> =
        Requests.get<OrderPriceHistoryPayloads>(
            "/napp/store/price/change_history", listOf("order_id" to orderId),
        )

    /** 获取取消原因列表 */
    suspend fun getCancelReasons(): ApiResult<CancelledReasonPayloads> =
        Requests.get<CancelledReasonPayloads>("/napp/store/order/reason")

    /** 作者获取可用优惠券 */
    suspend fun getPrivileges(orderId: String): ApiResult<PrivilegeCouponPayloads> =
        Requests.get<PrivilegeCouponPayloads>(
            "/napp/account/privilege/store/artist", listOf("order_id" to orderId),
        )

    /** 作者接单 ([stageId] 为接单阶段, 可为空) */
    suspend fun acceptWork(orderId: String, stageId: Int?): ApiResult<Empty> =
        Requests.postJson(
            "/napp/overseas_store/order/work/accept",
            body = mapOf("order_id" to orderId, "current_step" to stageId),
        )

    /** 拒绝订单 */
    suspend fun rejectOrder(orderId: String, rejectReason: Int): ApiResult<Empty> =
        Requests.postJson(
            "/napp/store/order/reject",
            body = mapOf("order_id" to orderId, "reason_type" to rejectReason),
        )

    /** 关闭订单 */
    suspend fun closeOrder(orderId: String, reasonType: Int): ApiResult<Empty> =
        Requests.post<Empty>(
            "/napp/store/order/close",
            body = mapOf("order_id" to orderId, "reason_type" to reasonType),
            headers = listOf("content-type" to "application/json"),
        )

    /** 作者取消(放弃)订单 */
    suspend fun artistCancel(orderId: String): ApiResult<Empty> =
        Requests.postJson("/napp/store/order/artist_cancel", mapOf("order_id" to orderId))

    /** 更新倒计时 */
    suspend fun updateCountdown(orderId: String, status: CountingMode): ApiResult<Empty> =
        Requests.postJson("/napp/store/order/countdown/update", mapOf("order_id" to orderId, "status" to status.id))

    /** 提交作品 */
    suspend fun addWorks(orderId: String, files: List<UploadFileParams>): ApiResult<Empty> =
        Requests.post<Empty>(
            "/napp/store/order/work/add",
            body = mapOf("order_id" to orderId, "works" to files),
            headers = listOf("content-type" to "application/json"),
        )

    /** 删除作品 */
    suspend fun deleteWork(fileId: String): ApiResult<Empty> =
        Requests.post<Empty>(
            "/napp/store/order/work/delete",
            body = mapOf("file_id" to fileId),
            headers = listOf("content-type" to "application/json"),
        )

    /** 取消订单，[reasonType] 为取消原因类型。 */
    suspend fun cancelOrder(orderId: String, reasonType: Int): ApiResult<Empty> =
        Requests.post<Empty>(
            "/napp/store/order/cancel",
            body = mapOf("order_id" to orderId, "reason_type" to reasonType),
            headers = listOf("content-type" to "application/json"),
        )
}
