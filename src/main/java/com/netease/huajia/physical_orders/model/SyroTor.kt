/*
 * Describes one physical order as read from JSON by a Moshi-generated adapter, with each
 * snake_case key mapped to a Kotlin property. It implements Identifiable by exposing its id as the
 * paging key, so paged lists can tell orders apart. The nested seller type holds a user's display
 * fields without an id and converts them to BasicUser for shared user code.
 */
package com.netease.huajia.physical_orders.model

import app.order3.ReviewStatus
import app.status2.PeriodStatus
import com.netease.gpdd.utilities.network.paging.Identifiable
import com.netease.huajia.core.model.user.BasicUser
import com.netease.huajia.physical_base.model.OrderStatus
import com.netease.huajia.physical_base.model.ShippingAddress
import com.netease.huajia.physical_base.model.ShippingTracing
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Non-nullable properties without defaults (id, status, price, pay_price, shipping_fee,
 * order_items) must be present in the JSON, or the generated adapter fails the parse; nullable
 * ones take a missing or null key as null.
 */
@JsonClass(generateAdapter = true)
data class SyroTor(
    @Json(name = "id") val id: String,
    @Json(name = "status") val status: OrderStatus,
    @Json(name = "price") val goodsPriceCents: Long,
    @Json(name = "status_desc") val statusDesc: String?,
    @Json(name = "pay_price") val payPriceCents: Long,
    @Json(name = "pay_time") val payTimeSeconds: Long?,
    @Json(name = "shipping_fee") val shippingFeeCents: Long,
    @Json(name = "reduced_shipping_fee") val shippingDiscountCents: Long?,
    @Json(name = "shipping_desc") val shippingDesc: String?,
    @Json(name = "pay_expired_time") val payExpiredTimeSeconds: Long?,
    @Json(name = "created_at") val createdTimeSeconds: Long?,
    @Json(name = "order_items") val orderGoodsList: List<SyroTorGoods>,
    @Json(name = "pay_method_desc") val payMethodDesc: String?,
    @Json(name = "pay_order_status_desc") val payStatusDesc: String?,
    @Json(name = "address_info") val shippingAddress: ShippingAddress?,
    @Json(name = "auto_confirm_tip") val autoDeliveryTip: String?,
    @Json(name = "seller_info") val seller: UserWithoutId?,
    @Json(name = "package") val packageInfo: PackageInfo?,
    @Json(name = "shipping_info") val shippingTracing: ShippingTracing?,
    @Json(name = "evaluate_status") val reviewStatus: ReviewStatus?,
    @Json(name = "confirm_time") val receiptTsSecs: Long?,
) : Identifiable {
    /**
     * Orders with the same id give the same paging key.
     */
    override val pagingItemId: String
        get() = id

    /**
     * Here the optional fields default to null, so name and avatar are the only keys the JSON must
     * carry.
     */
    @JsonClass(generateAdapter = true)
    data class UserWithoutId(
        @Json(name = "name") val name: String,
        @Json(name = "avatar") val avatar: String,
        @Json(name = "avatar_pendant") val avatarFrame: String? = null,
        @Json(name = "vip_status") val vipStatus: PeriodStatus? = null,
        @Json(name = "name_color") val nameColorHex: String? = null,
        @Json(name = "name_color_dark") val nameColorDarkHex: String? = null,
    ) {
        /**
         * Each field is passed across by name, and no id is passed, since this type carries none.
         */
        fun toBasicUser(): BasicUser {
            return BasicUser(
                name = name,
                avatar = avatar,
                vipStatus = vipStatus,
                nameColorHex = nameColorHex,
                nameColorDarkHex = nameColorDarkHex,
                avatarFrame = avatarFrame
            )
        }
    }
}
