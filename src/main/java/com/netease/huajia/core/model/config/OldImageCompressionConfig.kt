/*
 * Carries integer quality settings decoded from JSON by a Moshi-generated adapter.
 */
package com.netease.huajia.core.model.config

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Every property is nullable, so an absent or null JSON key decodes as null instead of failing.
 */
@JsonClass(generateAdapter = true)
data class OldImageCompressionConfig(
    @Json(name = "product_list_item_quality")
    val productListItemQualityRaw: Int?,
    @Json(name = "product_detail_cover_quality")
    val productDetailCoverQualityRaw: Int?,
    @Json(name = "product_detail_image_quality")
    val productDetailImageQualityRaw: Int?,
    @Json(name = "webp_quality")
    val webpQualityRaw: Int?
)
