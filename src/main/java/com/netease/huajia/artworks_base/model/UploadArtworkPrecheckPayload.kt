/*
 * Moshi-parsed upload precheck: an add-work count and a limit description text, both nullable.
 */
package com.netease.huajia.artworks_base.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UploadArtworkPrecheckPayload(
    @Json(name = "max_add_work_count") val remainedUploadCount: Int?,
    @Json(name = "add_work_limit_desc") val maxUploadCountLimitTip: String?
)
