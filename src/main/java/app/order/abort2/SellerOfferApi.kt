/*
 * Sends a seller's offer actions for an order as JSON POST requests through Requests: submitting
 * or updating an offer, cancelling an offer, and cancelling an inquiry. Each method returns the
 * ApiResult as it comes back, and no state is kept between calls.
 */
package app.order.abort2

import app.network.ApiResult
import app.network.Requests
import com.netease.huajia.core.model.Empty

/** 卖家报价服务 */
object SellerOfferApi {

    /**
     * 提交 / 更新报价（按 [isUpdate] 选择更新或接受接口）。
     * 金额以「分」为单位（[priceCents]），描述可空。
     */
    suspend fun submitOffer(
        isUpdate: Boolean,
        orderId: String,
        priceCents: Long,
        offerDesc: String?,
        expectedFinishTimeSecs: Long,
    ): ApiResult<Empty> {
        // When offerDesc is null, the description key is left out of the map entirely rather than
        // sent with a null value.
        val body = buildMap<String, Any?> {
            put("order_id", orderId)
            // Price goes out as whole cents, so an offer of 12.50 is passed as 1250.
            put("price", priceCents)
            // The expected finish time is given in seconds, not milliseconds, as the parameter
            // name states.
            put("expected_finish_time", expectedFinishTimeSecs)
            if (offerDesc != null) put("description", offerDesc)
        }
        // If isUpdate is true, the update path is used for an existing offer. If it is false, the
        // accept path is used.
        val path = if (isUpdate)
            "/napp/overseas_store/seller/offer/update"
        else
            "/napp/overseas_store/seller/offer/accept"

        // The result of postJson is returned unchanged, typed as Empty.
        return Requests.postJson<Empty>(
            path = path,
            body = body,
        )
    }

    /** 取消报价 */
    suspend fun cancelOffer(orderId: String): ApiResult<Empty> =
        Requests.postJson(
            "/napp/overseas_store/seller/offer/cancel",
            mapOf("order_id" to orderId),
        )

    /** 取消询价 */
    suspend fun cancelInquiry(orderId: String): ApiResult<Empty> =
        Requests.postJson(
            "/napp/overseas_store/inquiry/cancel",
            mapOf("order_id" to orderId),
        )

}
