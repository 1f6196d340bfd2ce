/*
 * Describes the order a billing refers to, with two nested enums whose constants carry fixed
 * string codes exposed as their Identifiable2 ids.
 */
package com.netease.huajia.wallet.model

import com.netease.huajia.media_manager.model.Media
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.build.Identifiable2

@JsonClass(generateAdapter = true)
data class BillingRelatedOrder(
    @Json(name = "order_id") val id: String?,
    @Json(name = "order_type") val type: OrderType?,
    @Json(name = "desc") val orderDescription: String?,
    @Json(name = "name") val name: String?,
    @Json(name = "price") val priceDescription: String?,
    @Json(name = "image") val cover: Media?,
    @Json(name = "item_id") val itemId: String?,
    @Json(name = "detail_type") val detailRouteType: DetailRouteType?,
) {
    /**
     * Each constant's id is the code passed to its constructor, so VIP reports "7"; the codes are
     * not consecutive.
     */
    enum class OrderType(private val typeId: String) : Identifiable2<String> {
        PRODUCT("1"),
        COMMISSION("2"),
        POINTS_STORE("3"),
        PHYSICAL("4"),
        PRODUCT_OVS("6"),
        VIP("7");

        override val id: String get() = typeId
    }

    /**
     * Same pattern as OrderType: ORDER reports "1" and ITEM reports "2".
     */
    enum class DetailRouteType(private val routeId: String) : Identifiable2<String> {
        ORDER("1"),
        ITEM("2"),
        ;

        override val id: String get() = routeId
    }

    companion object
}
