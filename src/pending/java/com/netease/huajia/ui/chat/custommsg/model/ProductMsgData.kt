/*
 * Holds a product card carried in a chat custom message. Moshi maps each field from a snake_case
 * JSON key through the adapter generated for this class. Prices are whole cents, and only
 * categoryDesc, productAttributeTag and scheduledSaleDesc fall back to null when their keys are
 * absent.
 */
package com.netease.huajia.ui.chat.custommsg.model

import com.netease.huajia.core.model.user.BasicUser
import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.products.model.ProductType
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import json.JsonParser
import mediatag.MediaTagType

@JsonClass(generateAdapter = true)
data class ProductMsgData(
    @Json(name = "id") val id: String,
    @Json(name = "name") val name: String,
    @Json(name = "price") val priceCents: Long,
    @Json(name = "original_price") val originalPriceCents: Long?,
    @Json(name = "user") val sellerInfo: BasicUser?,
    @Json(name = "category_desc") val categoryDesc: String? = null,
    @Json(name = "stock") val stock: Long?,
    @Json(name = "cover_image") val coverImage: Media,
    @Json(name = "sold_count") val soldCount: Int?,
    @Json(name = "sales_desc") val salesDescription: String?,
    @Json(name = "media_tag_type") val mediaTagType: MediaTagType?,
    @Json(name = "category") val productType: Int?,
    @Json(name = "delivery_delay_desc") val productAttributeTag: String? = null,
    @Json(name = "scheduled_sale_time_desc") val scheduledSaleDesc: String? = null,
): BaseMessageData() {
    /**
     * Computed on each read, not stored. A null productType gives null; a value such as 3 becomes
     * the text "3" and is parsed with the shared Moshi instance into a ProductType.
     */
    val productTypeEnum: ProductType?
        get() {
            val type = productType ?: return null
            // The raw category number is decoded through its JSON form
            return JsonParser.fromJson(type.toString(), ProductType::class.java, false, JsonParser.moshi)
        }
}
