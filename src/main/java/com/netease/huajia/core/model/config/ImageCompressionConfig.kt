/*
 * Holds image compression, downsampling and thumbnail settings parsed from JSON: ten Int values,
 * two Boolean switches and one String. Every property is nullable and has no default, so the
 * Kotlin constructor needs all thirteen arguments. A key missing from the JSON is read as null
 * rather than raising an error.
 */
package com.netease.huajia.core.model.config

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ImageCompressionConfig(
    @Json(name = "product_area_quality")
    val productAreaQualityRaw: Int?,
    @Json(name = "product_list_item_downsample")
    val productListItemDownSampleEnabledRaw: Boolean?,
    @Json(name = "product_list_item_downsample_min_width")
    val productListItemDownSampleMinWidthRaw: Int?,
    @Json(name = "product_list_item_downsample_quality")
    val productListItemDownSampleQualityRaw: Int?,
    @Json(name = "product_list_item_quality")
    val productListItemQualityRaw: Int?,
    @Json(name = "product_detail_cover_quality")
    val productDetailCoverQualityRaw: Int?,
    @Json(name = "product_detail_image_quality")
    val productDetailImageQualityRaw: Int?,
    @Json(name = "fp_static_image_to_webp")
    val transformStaticImageToWebpRaw: Boolean?,
    @Json(name = "jpeg_quality")
    val jpegQualityRaw: Int?,
    @Json(name = "webp_quality")
    val webpQualityRaw: Int?,
    @Json(name = "static_thumbnail_v2_version")
    val staticThumbnailV2MinVersionRaw: Int?,
    @Json(name = "animated_cover_v2_version")
    val crossFadeCoverV2MinVersionRaw: Int?,
    @Json(name = "cache_version")
    val cacheVersionRaw: String?
)
