/*
 * Holds a product as carried inside a custom chat message; Moshi maps each property to the
 * snake_case key in its @Json annotation, and ProductForMsgJsonAdapter reads and writes it, while
 * Serializable also lets it pass through Java serialization.
 */
package com.netease.huajia.im_base.model.custommsg

import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.products.model.ProductType
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class ProductForMsg(
    @Json(name = "id") val id: String,
    @Json(name = "name") val productName: String,
    @Json(name = "price") val priceCents: Long,
    @Json(name = "price_suffix") val priceDescSuffix: String?,
    @Json(name = "remark") val remark: String?,
    @Json(name = "cover_image") val productCover: Media,
    @Json(name = "scheduled_sale_time") val scheduledSaleTimeSecs: Long?,
    @Json(name = "category") val type: ProductType?,
    @Json(name = "delivery_delay_desc") val attributeTag: String?
): Serializable {
    companion object {
        @JvmField
        val flags = ProductType.DEFAULT_VALUE or Media.DEFAULT_VERSION
    }
}
