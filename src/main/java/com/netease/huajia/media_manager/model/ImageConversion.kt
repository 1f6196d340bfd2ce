/*
 * Maps the JSON keys id, source, add_watermark and new_image onto an original file id,
 * TransformSource, watermark flag and Media.
 */
package com.netease.huajia.media_manager.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ImageConversion(
    @Json (name = "id") val originalFileId: String,
    @Json (name = "source") val source: TransformSource,
    @Json (name = "add_watermark") val addWatermark: Boolean,
    @Json (name = "new_image") val newImage: Media,
)
