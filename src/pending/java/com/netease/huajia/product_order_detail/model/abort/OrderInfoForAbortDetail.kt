/*
 * Describes an order as shown on its abort detail. The id, the two price amounts, buyer, seller
 * and product are required; the fee and channel-fee fields may be null. Moshi fills it from JSON
 * keys that differ from the Kotlin names, such as "artist" for seller and "goods" for product.
 */
package com.netease.huajia.product_order_detail.model.abort

import app.repository2.LoginManager
import com.netease.huajia.orders_base.model.UserForOrder
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.order.file.OrderRole
import app.order.file.PayType

@JsonClass(generateAdapter = true)
data class OrderInfoForAbortDetail(
    @Json(name = "id") val id: String,
    @Json(name = "result_price") val resultPriceCents: Long,
    @Json(name = "pay_price") val payPriceCents: Long,
    @Json(name = "buyer") val buyer: UserForOrder,
    @Json(name = "artist") val seller: UserForOrder,
    @Json(name = "goods") val product: ProductForAbortDetail,
    @Json(name = "pay_rate") val buyerRefundServiceFeePercent: String?,
    @Json(name = "artist_pay_rate") val sellerRefundServiceFeePercent: String?,
    @Json(name = "service_fee_option") val serviceFeeType: PayType?,
    @Json(name = "show_pay_rate") val showFeeRate: Boolean?,
    @Json(name = "refundable_channel_fee") val ovsRefundFeeCents: Long?,
    @Json(name = "channel_fee_option") val ovsRefundFeeBearer: OrderRole?,
    @Json(name = "refundable_channel_fee_desc") val ovsRefundFeeDesc: String?,
    @Json(name = "channel_fee") val ovsChannelFeeCents: Long?,
) {
    /**
     * True only when the seller's uid equals whatever LoginManager.getUserAccount() returns at the
     * moment of the call. The comparison is redone on each call, not stored.
     */
    fun isSellerCurrentUser(): Boolean = seller.uid == LoginManager.getUserAccount()

    companion object
}
