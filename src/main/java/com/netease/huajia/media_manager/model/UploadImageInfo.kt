/*
 * Carries an uploaded image's metadata under snake_case JSON names for Moshi, and can be built
 * from a Media.
 */
package com.netease.huajia.media_manager.model

import app.media2.WatermarkMode
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UploadImageInfo(
    @Json(name = "file_url") val url: String,
    @Json(name = "file_size") val size: Long,
    @Json(name = "file_type") val extension: String,
    @Json(name = "file_width") val width: Int,
    @Json(name = "file_height") val height: Int,
    @Json(name = "watermark_type") val watermarkType: Int?,
) {
    companion object {
        /**
         * Absent size, width or height become 0, and an absent media type gives an empty
         * extension; watermarkType is the mode's id, or null when no mode is given.
         */
        fun fromMedia(media: Media, watermarkType: WatermarkMode?): UploadImageInfo {
            return UploadImageInfo(
                url = media.url,
                size = media.size ?: 0,
                extension = media.mediaType?.extension ?: "",
                width = media.imageWidth ?: 0,
                height = media.imageHeight ?: 0,
                watermarkType = watermarkType?.id,
            )
        }
    }
}
