/*
 * Holds one post image: a required file URL plus nullable width, height, type and size, read from
 * snake_case JSON keys and passed through Android Parcels.
 */
package com.netease.huajia.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@Parcelize
@JsonClass(generateAdapter = true)
data class PostImage(
    @param:Json(name = "file_url") val fileUrl: String,
    @param:Json(name = "image_width") val width: Int?,
    @param:Json(name = "image_height") val height: Int?,
    @param:Json(name = "image_type") val type: String?,
    @param:Json(name = "image_size") val size: Long?
) : Parcelable
