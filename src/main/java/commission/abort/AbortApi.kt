/*
 * Wraps the commission-order abort endpoints as suspend calls, each building one GET query or JSON
 * POST through Requests and returning its ApiResult. Reasons, refund calculation and abort
 * creation are keyed by order id. Detail, agree, reject and cancel take an abort id instead. No
 * state is kept between calls.
 */
package commission.abort

import app.network.ApiResult
import app.network.Requests
import com.netease.huajia.core.model.Empty
import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.project_detail.model.AbortReasonsResp
import com.netease.huajia.project_detail.model.CalculateRefundPricePayload
import com.netease.huajia.project_detail.model.OrderAbortDetailPayload

/**
 * 订单中断接口
 */
internal object AbortApi {
    /**
     * Every endpoint path below is built from this prefix, so changing it moves all of them at
     * once.
     */
    private const val PREFIX = "/napp/commission"
    
    /**
     * 获取订单中断原因列表
     * @param orderId 商单ID
     */
    suspend fun getAbortReasons(orderId: String): ApiResult<AbortReasonsResp> {
        return Requests.get(
            path = "${PREFIX}/abort/reason",
            query = listOf(
                "order_id" to orderId
            )
        )
    }

    /**
     * 提交中断订单申请
     * @param orderId 商单ID
     * @param reasonType 原因类型
     * @param description 补充说明
     * @param refundResultPriceCents 退款价格
     * @param images 佐证图片列表
     */
    suspend fun createAbort(
        orderId: String,
        reasonType: Int,
        description: String,
        refundResultPriceCents: String,
        images: List<Media>
    ): ApiResult<Empty> {
        // Values are typed Any so numbers, strings and the nested image list can share one map.
        // The price string is sent exactly as passed, with no conversion here.
        val body = mutableMapOf<String, Any>(
            "order_id" to orderId,
            "reason_type" to reasonType,
            "description" to description,
            "refund_result_price" to refundResultPriceCents
        )
        // With an empty list the images key is left out of the body entirely, rather than sent as
        // an empty array.
        if (images.isNotEmpty()) {
            body["images"] = images.map {
                // Each Media becomes its own object. A null size is sent as 0 and a null media
                // type falls back to an empty mime string.
                mapOf(
                    "file_url" to it.url,
                    "file_size" to (it.size ?: 0L),
                    "file_type" to (it.mediaType?.mimeType ?: "")
                )
            }
        }
        // This call passes url, while the GET helpers in this object pass path.
        return Requests.postJson(
            url = "${PREFIX}/abort/create",
            body = Requests.mapToBodyDropNulls(body)
        )
        
    }

    /**
     * 获取中断订单详情
     * @param abortId 中断订单ID
     */
    suspend fun getAbortDetail(
        abortId: String
    ): ApiResult<OrderAbortDetailPayload> {
        return Requests.get(
            path = "${PREFIX}/abort/detail",
            query = listOf("abort_id" to abortId)
        )
    }

    /**
     * 同意中断订单申请
     * @param abortId 中断订单ID
     * @param checkIfArtworkExists 是否检查未删除的作品
     */
    suspend fun agreeAbort(
        abortId: String,
        checkIfArtworkExists: Boolean,
    ): ApiResult<Empty> {
        // The flag is sent as a JSON boolean under check_undeleted_work.
        return Requests.postJson("${PREFIX}/abort/agree", body = Requests.mapToBodyDropNulls(mapOf(
            "abort_id" to abortId,
            "check_undeleted_work" to checkIfArtworkExists
        )))
    }

    /**
     * 拒绝中断订单申请
     * @param abortId 中断订单ID
     */
    suspend fun rejectAbort(
        abortId: String,
    ): ApiResult<Empty> {
        // The body carries only the abort id.
        return Requests.postJson("${PREFIX}/abort/reject", body = Requests.mapToBodyDropNulls(mapOf(
            "abort_id" to abortId
        )))
    }

    /**
     * 取消中断订单申请
     * @param abortId 中断订单ID
     */
    suspend fun cancelAbort(
        abortId: String,
    ): ApiResult<Empty> {
        // The body matches rejectAbort's and differs only in the endpoint.
        return Requests.postJson("${PREFIX}/abort/cancel", body = Requests.mapToBodyDropNulls(mapOf(
            "abort_id" to abortId
        )))
    }

    /**
     * 接口计算退款金额
     */
    suspend fun calculateRefundPrice(
        orderId: String,
        refundResultPriceCents: String,
        originalResultPriceCents: String
    ): ApiResult<CalculateRefundPricePayload> {
        // Both prices go in the query string as the given strings, so the caller supplies them
        // already formatted.
        return Requests.get(
            path = "${PREFIX}/abort/price/calculate",
            query = listOf(
                "order_id" to orderId,
                "refund_result_price" to refundResultPriceCents,
                "original_result_price" to originalResultPriceCents
            )
        )
    }
}
