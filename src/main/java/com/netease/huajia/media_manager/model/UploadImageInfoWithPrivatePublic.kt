/*
 * Describes an uploaded image whose URL sits in either a public or a private slot, and builds one
 * from a Media. Any missing Media data is replaced by defaults.
 */
package com.netease.huajia.media_manager.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.media2.WatermarkMode

@JsonClass(generateAdapter = true)
data class UploadImageInfoWithPrivatePublic(
  @Json(name = "public_file_url") val publicUrl: String?,
  @Json(name = "private_file_url") val privateUrl: String?,
  @Json(name = "file_size") val size: Long,
  @Json(name = "mime_type") val mineType: String,
  @Json(name = "file_width") val width: Int,
  @Json(name = "file_height") val height: Int,
  @Json(name = "watermark_type") val watermarkType: Int?,
) {
  companion object {
    /**
     * isPrivateUrl picks which slot gets media.url, and the other slot stays null. Missing size,
     * width and height become 0, and an unknown media type gives an empty mineType, so every
     * non-null field gets a value.
     */
    fun fromMedia(
      media: Media,
      isPrivateUrl: Boolean,
      watermarkType: WatermarkMode?
    ): UploadImageInfoWithPrivatePublic {
      val publicUrl = if (isPrivateUrl) null else media.url
      val privateUrl = if (isPrivateUrl) media.url else null
      val size = media.size ?: 0L
      val mineType = media.mediaTypeLenient?.mimeType ?: ""
      val width = media.imageWidth ?: 0
      val height = media.imageHeight ?: 0
      // A null mode leaves watermarkType null.
      val watermarkType = watermarkType?.id
      return UploadImageInfoWithPrivatePublic(
          publicUrl, privateUrl, size, mineType, width, height, watermarkType
      )
    }
  }
}
