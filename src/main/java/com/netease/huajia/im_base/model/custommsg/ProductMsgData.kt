/*
 * Holds the product card carried inside a custom chat message, decoded by Moshi from the
 * snake_case keys named in its annotations. The category arrives as a plain integer and becomes a
 * ProductType only when resolveProductType is called.
 */
package com.netease.huajia.im_base.model.custommsg

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.json.JsonHelper
import app.media2.AudioType
import com.netease.huajia.core.model.user.BasicUser
import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.products.model.ProductType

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
    @Json(name = "media_tag_type") val mediaTagType: AudioType?,
    @Json(name = "category") val productType: Int?, // ProductType value
    @Json(name = "delivery_delay_desc") val productAttributeTag: String? = null,
    @Json(name = "scheduled_sale_time_desc") val scheduledSaleDesc: String? = null
) : CustomMessageBase() {
    /**
     * Converts the integer category to text and parses that text through JsonHelper with the
     * default Moshi, so category 3 becomes the string 3 and is read as a ProductType; a null
     * category returns null without parsing.
     */
    fun resolveProductType(): ProductType? {
        return productType?.let {
            JsonHelper.fromString(
                it.toString(),
                ProductType::class.java,
                false,
                JsonHelper.defaultMoshi
            )
        }
    }
}
