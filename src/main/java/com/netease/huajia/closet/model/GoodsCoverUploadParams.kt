/*
 * Carries the metadata of an uploaded goods cover file as a JSON body with snake_case keys.
 * fileSize and mimeType are the only non-nullable fields, so every instance must carry both.
 */
package com.netease.huajia.closet.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GoodsCoverUploadParams(
    @Json(name = "public_file_url")
    val publicFileUrl: String?,
    @Json(name = "private_file_url")
    val privateFileUrl: String?,
    @Json(name = "file_width")
    val fileWidth: Int?,
    @Json(name = "file_height")
    val fileHeight: Int?,
    @Json(name = "file_size")
    val fileSize: Long,
    @Json(name = "mime_type")
    val mimeType: String,
    @Json(name = "order_work_id")
    val orderFileId: String?,
    @Json(name = "id")
    val goodsCoverId: String?

)
