/*
 * Describes a product embedded in a chat message. Moshi maps it from JSON: nullable fields accept
 * missing or null keys, while the others must be present and non-null.
 */
package com.netease.huajia.ui.chat.custommsg.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.products.model.ProductType
import java.io.Serializable

/**
 * Java serialization also requires Media, ProductType and every other value held here to be
 * serializable, or writing an instance fails at runtime.
 */
@JsonClass(generateAdapter = true)
data class ProductForMsg(
    @Json(name = "id") val id: String,
    @Json(name = "name") val productName: String,
    @Json(name = "price") val priceCents: Long,
    @Json(name = "cover_image") val productCover: Media,
    @Json(name = "scheduled_sale_time") val scheduledSaleTimeSecs: Long?,
    @Json(name = "category") val type: ProductType?,
    @Json(name = "delivery_delay_desc") val attributeTag: String?
) : Serializable
