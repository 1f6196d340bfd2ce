package com.netease.huajia.orders_base.model

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

/**
 * @param fileUrl 文件完整url
 * @param fileName 文件名称
 * @param fileSize 文件大小
 * @param mimeType 文件类型
 */
@JsonClass(generateAdapter = true)
@Parcelize
data class UploadFileParams(
    @Json(name = "file_url") val fileUrl: String,
    @Json(name = "file_name") val fileName: String,
    @Json(name = "file_size") val fileSize: Long,
    @Json(name = "file_type") val mimeType: String
): Parcelable
