/*
 * Describes a file record read from JSON, plus three mutable properties with defaults and no @Json
 * name, which the generated adapter still reads and writes under their Kotlin names.
 */
package com.netease.huajia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class HistoryFile(
    @Json(name = "id") val id: Long,
    @Json(name = "file_url") val fileUrl: String,
    @Json(name = "file_name") val fileName: String,
    @Json(name = "upload_step") val uploadStep: Int,
    @Json(name = "upload_num") val uploadNum: Int,
    @Json(name = "add_time") val time: Long,
    @Json(name = "file_size") val fileSize: Long? = null,
    @Json(name = "is_image") val isImage: Boolean,
    /** 额外的参数 */
    var progress: Float = 0f,
    var downloadState: Int? = null,
    var path: String? = null
)
