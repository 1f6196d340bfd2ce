/*
 * Moshi adapter unwraps the uploaded work returned under the required work key.
 */
package com.netease.huajia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UploadWorkResp(
    @Json(name = "work")
    val work: WorkResp
)
