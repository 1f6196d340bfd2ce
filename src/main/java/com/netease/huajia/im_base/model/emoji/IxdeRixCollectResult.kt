/*
 * Holds the outcome of a collect call as a result code, its description and a collect id, each
 * nullable.
 */
package com.netease.huajia.im_base.model.emoji

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import im.emoji.MemeSendResult

@JsonClass(generateAdapter = true)
data class IxdeRixCollectResult(
    @Json(name = "result_code") val resultCode: MemeSendResult?,
    @Json(name = "result_code_desc") val resultCodeDesc: String?,
    @Json(name = "collect_id") val collectId: Int?,
)
