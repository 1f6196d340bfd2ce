/*
 * Serializable data holder for a file's JSON fields, mapped from keys such as msg and work_url;
 * fileUrl is the only non-null property.
 */
package com.netease.huajia.im_base

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import app.media3.FileType

import java.io.Serializable

@JsonClass(generateAdapter = true)
data class IMOrderFile(
    @Json(name = "msg") val fileDescription: String?,
    @Json(name = "plan_desc") val stepDescription: String?,
    @Json(name = "work_url") val fileUrl: String,
    @Json(name = "file_type") val mimeType: String?,
    @Json(name = "file_size") val fileSize: Long?,
    @Json(name = "file_width") val imageWidth: Int?,
    @Json(name = "file_height") val imageHeight: Int?
): Serializable {
    /**
     * Computed on every read from mimeType via FileType.Companion.fromMimeType, and null when
     * mimeType is null.
     */
    val mimeTypeValue: FileType? get() {
        return mimeType?.let { FileType.Companion.fromMimeType(it) }
    }

    companion object
}
