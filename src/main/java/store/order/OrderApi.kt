/*
 * Wraps the store-order HTTP calls; each public suspend function builds a path plus a JSON body or
 * query and returns the ApiResult from Requests unchanged. Inquiry creation and update share one
 * body builder and differ only in extra keys and version, while both fee lookups go through one
 * private query builder. No state is kept between calls, so no call order is required.
 */
package store.order

import app.http.HttpMethod2
import app.json.JsonHelper
import app.network.Requests
import app.network.ApiResult
import app.network.RequestEntityBody
import app.order.file.PayType
import com.netease.huajia.core.model.Empty
import com.netease.huajia.media_manager.model.FileUploadParams
import com.netease.huajia.product_orders.model.CreateInquiryPayload
import com.netease.huajia.product_orders.model.ServiceFeeInfo
import com.netease.huajia.products.model.ArtworkAuthorizationScopeDM
import time.TimeUtils

object OrderApi {

    /**
     * The fixed keys come last in the map sum, so a key in extra that matches one of them, such as
     * "version", is overwritten rather than sent.
     */
    private fun buildOrderBody(
        expectedFinishTimeSecs: Long,
        description: String,
        descriptionFiles: List<FileUploadParams>,
        artworkAuthorizationScope: ArtworkAuthorizationScopeDM,
        premiumServiceExtraOptions: List<Pair<String, Int>>,
        version: String,
        extra: Map<String, Any?>,
    ): RequestEntityBody {
        // Options with quantity 0 or below are dropped, so [("a",2),("b",0)] sends one
        // selected_extra_options entry for "a". The scope id is sent twice, flat and nested under
        // selected_authority, and the finish time passes through TimeUtils.getEndOfDaySeconds
        // first.
        return Requests.mapToBodyDropNulls(
            extra + mapOf(
                "version" to version,
                "expected_finish_time" to TimeUtils.getEndOfDaySeconds(expectedFinishTimeSecs),
                "description" to description,
                "description_files" to descriptionFiles,
                "artwork_authority_scope" to artworkAuthorizationScope.id,
                "selected_authority" to mapOf("authority_type" to artworkAuthorizationScope.id),
                "selected_extra_options" to premiumServiceExtraOptions
                    .filter { it.second > 0 }
                    .map { mapOf("option_id" to it.first, "quantity" to it.second) },
            ),
        )
    }

    private suspend fun fetchServiceFee(
        orderId: String?,
        serviceFeeType: PayType?,
        productPriceCents: Long?,
        auctionBuyoutPriceCents: Long?,
        actualSalaryCents: Long?,
    ): ApiResult<ServiceFeeInfo> {
        // listOfNotNull removes only the order and fee-option pairs when they are absent; the
        // three price pairs always exist but may hold a null value.
        val rawQuery = listOfNotNull(
            "price" to productPriceCents?.toString(),
            "interception_price" to auctionBuyoutPriceCents?.toString(),
            "real_result_price" to actualSalaryCents?.toString(),
            orderId?.let { "order_id" to it },
            serviceFeeType?.let { "service_fee_option" to it.id.toString() },
        )
        // Keeps pairs that have a value, so price 1200 with orderId "A" and everything else null
        // gives the query price=1200 and order_id=A.
        val query = rawQuery.mapNotNull { (k, v) -> v?.let { k to it } }
        return Requests.get<ServiceFeeInfo>(
            path = "/napp/store/order/fee/calculate",
            query = query,
        )
    }

    /**
     * Only keys whose argument is set are sent. Unlike the inquiry body, the finish time goes out
     * as the raw seconds string with no end-of-day adjustment.
     */
    suspend fun acceptOrder(
        orderId: String,
        expectedFinishTimeSecs: Long?,
        privilegeCouponId: String?,
    ): ApiResult<Empty> {
        return Requests.postJson<Empty>(
            "/napp/store/order/accept",
            Requests.mapToBodyDropNulls(
                buildMap {
                    put("order_id", orderId)
                    expectedFinishTimeSecs?.let { put("expected_finish_time", it.toString()) }
                    privilegeCouponId?.let { put("privilege_id", it) }
                },
            ),
        )
    }

    /**
     * The product version id fills the body's version field, and goods_id is the only extra key.
     */
    suspend fun createInquiry(
        productId: String,
        productVersionId: String,
        expectedFinishTimeSecs: Long,
        description: String,
        descriptionFiles: List<FileUploadParams>,
        artworkAuthorizationScope: ArtworkAuthorizationScopeDM,
        premiumServiceExtraOptions: List<Pair<String, Int>>,
    ): ApiResult<CreateInquiryPayload> {
        return Requests.postJson<CreateInquiryPayload>(
            "/napp/overseas_store/inquiry/initial",
            buildOrderBody(
                expectedFinishTimeSecs,
                description,
                descriptionFiles,
                artworkAuthorizationScope,
                premiumServiceExtraOptions,
                productVersionId,
                mapOf(
                    "goods_id" to productId,
                ),
            ),
        )
    }

    /**
     * Fee lookup for an existing order at a given price; fee option, buyout and actual-salary
     * values are left out of the query.
     */
    suspend fun fetchServiceFeeByPrice(
        orderId: String,
        productPriceCents: Long,
    ): ApiResult<ServiceFeeInfo> = fetchServiceFee(
        orderId = orderId,
        productPriceCents = productPriceCents,
        serviceFeeType = null,
        auctionBuyoutPriceCents = null,
        actualSalaryCents = null,
    )

    /**
     * Fee lookup by fee option without an order id; a null price or salary is simply omitted.
     */
    suspend fun fetchServiceFeeByType(
        serviceFeeType: PayType,
        productPriceCents: Long?,
        actualSalaryCents: Long?,
    ): ApiResult<ServiceFeeInfo> = fetchServiceFee(
        orderId = null,
        productPriceCents = productPriceCents,
        serviceFeeType = serviceFeeType,
        auctionBuyoutPriceCents = null,
        actualSalaryCents = actualSalaryCents,
    )

    /**
     * The stage id and optional survey score are sent as strings, and the survey key is absent
     * when no score is given.
     */
    suspend fun acceptWork(
        orderId: String,
        stageId: Int,
        satisfactionSurveyValue: Int?,
    ): ApiResult<Empty> {
        return Requests.postJson<Empty>(
            "/napp/store/order/work/accept",
            Requests.mapToBodyDropNulls(
                buildMap {
                    put("order_id", orderId)
                    put("current_step", stageId.toString())
                    satisfactionSurveyValue?.let { put("satisfaction_survey", it.toString()) }
                },
            ),
        )
    }

    /**
     * Same body as createInquiry, but keyed by order_id and carrying the caller's version, posted
     * to the update path.
     */
    suspend fun updateInquiry(
        orderId: String,
        version: String,
        expectedFinishTimeSecs: Long,
        description: String,
        descriptionFiles: List<FileUploadParams>,
        artworkAuthorizationScope: ArtworkAuthorizationScopeDM,
        premiumServiceExtraOptions: List<Pair<String, Int>>,
    ): ApiResult<Empty> {
        return Requests.postJson<Empty>(
            "/napp/overseas_store/inquiry/update",
            buildOrderBody(
                expectedFinishTimeSecs,
                description,
                descriptionFiles,
                artworkAuthorizationScope,
                premiumServiceExtraOptions,
                version,
                mapOf("order_id" to orderId),
            ),
        )
    }
}
