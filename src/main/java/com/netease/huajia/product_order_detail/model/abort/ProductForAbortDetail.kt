/*
 * Holds the product name, cover media and category text that Moshi reads from the "goods" object
 * of an order's abort detail. All three are required.
 */
package com.netease.huajia.product_order_detail.model.abort

import com.netease.huajia.media_manager.model.Media
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class  ProductForAbortDetail(
    @Json(name = "name") val name: String,
    @Json(name = "cover_image") val coverImage: Media,
    @Json(name = "category_desc") val categoryDesc: String
) {
    companion object
}
