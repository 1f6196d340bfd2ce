package com.netease.huajia.media_manager.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 *  <p>
 *      上传文件请求参数的 api 模型
 * </p>
 */
@JsonClass(generateAdapter = true)
data class FileUploadParams(
    @Json(name = "file_url") val fileUrl: String,
    @Json(name = "file_name") val fileName: String,
    @Json(name = "file_size") val fileSize: Long,
    @Json(name = "mime_type") val mimeType: String
)
