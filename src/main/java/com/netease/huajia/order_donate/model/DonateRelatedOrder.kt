/*
 * Order linked to a donation, parsed by a generated Moshi adapter that maps snake_case keys onto
 * these properties. orderId, orderType and title are required, and every other property accepts
 * null or absence.
 */
package com.netease.huajia.order_donate.model

import com.netease.huajia.core.model.order.OrderTypeSealed
import com.netease.huajia.order_history.model.LastArtwork
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.order.file.PayType

@JsonClass(
    generateAdapter = true,
)
data class DonateRelatedOrder(
    @Json(name = "order_id")
    val orderId: String,
    @Json(name = "order_type")
    val orderType: OrderTypeSealed,
    @Json(name = "title")
    val title: String,
    @Json(name = "target_id")
    val targetId: String?,
    @Json(name = "last_work")
    val lastWork: LastArtwork?,
    @Json(name = "result_price")
    val resultPriceCents: Long?,
    @Json(name = "artist_pay_rate")
    val sellerServiceFeePercent: String?,
    @Json(name = "pay_rate")
    val buyerServiceFeePercent: String?,
    @Json(name = "service_fee_option")
    val serviceFeeType: PayType?,
) {
    companion object {
        /**
         * Returns a fixed product-type instance with resultPriceCents of 0 and every other
         * optional field null; each call creates a new object.
         */
        fun sample(): DonateRelatedOrder {
            return DonateRelatedOrder(
                orderId = "",
                orderType = OrderTypeSealed.Product,
                title = "测试商品",
                targetId = null,
                lastWork = null,
                resultPriceCents = 0,
                sellerServiceFeePercent = null,
                buyerServiceFeePercent = null,
                serviceFeeType = null,
            )
        }
    }
}
