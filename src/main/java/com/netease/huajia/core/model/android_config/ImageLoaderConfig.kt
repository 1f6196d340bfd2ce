/*
 * Holds image loading settings read from JSON, with Moshi mapping each snake_case key named in
 * @Json to its constructor property. Every property is nullable.
 * loadingAnimatedOriginalImageEnabledVersions holds a JSON object whose keys are strings and whose
 * values are integers.
 */
package com.netease.huajia.core.model.android_config

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ImageLoaderConfig(
    @Json(name = "product_list_item_quality")
    val productListItemQualityRaw: Int?,
    @Json(name = "product_list_item_downsample")
    val productListItemDownSampleEnabledRaw: Boolean?,
    @Json(name = "product_list_item_downsample_min_width")
    val productListItemDownSampleMinWidthRaw: Int?,
    @Json(name = "product_list_item_downsample_quality")
    val productListItemDownSampleQualityRaw: Int?,
    @Json(name = "product_detail_cover_quality")
    val productDetailCoverQualityRaw: Int?,
    @Json(name = "product_detail_image_quality")
    val productDetailImageQualityRaw: Int?,
    @Json(name = "webp_quality")
    val webpQualityRaw: Int?,
    @Json(name = "fp_url_checker_new_version")
    val newFilePickerUrlCheckerVersionRaw: Int?,
    @Json(name = "cache_private")
    val cachePrivateFilesVersion: Int?,
    @Json(name = "cache_version")
    val cacheVersionRaw: String?,
    @Json(name = "thumbnail_fop_stripper_version")
    val thumbnailFopStripperVersion: Int?,
    @Json(name = "thumbnail_fop_reorder_version")
    val thumbnailFopReorderVersion: Int?,
    @Json(name = "disk_cache_size")
    val diskCacheSizeRaw: Long?,
    @Json(name = "verifier_v")
    val verifierEnabledVersion: Int?,
    @Json(name = "verifier_align")
    val verifierAlignmentSecondsRaw: Int?,
    @Json(name = "loading_animated_original_image_v")
    val loadingAnimatedOriginalImageEnabledVersions: Map<String, Int>?,
) {
    /**
     * The empty companion gives extension functions a place to attach as
     * ImageLoaderConfig.Companion members.
     */
    companion object
}
