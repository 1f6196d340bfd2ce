/*
 * Wraps one required result_alert object, which itself holds a required title string and a
 * required content string.
 */
package com.netease.huajia.artworks.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BatchAddTagsPayload(
    @Json(name = "result_alert") val resultAlert: ResultAlert,
) {
    @JsonClass(generateAdapter = true)
    data class ResultAlert(
        @Json(name = "title") val title: String,
        @Json(name = "content") val content: String,
    )
}
