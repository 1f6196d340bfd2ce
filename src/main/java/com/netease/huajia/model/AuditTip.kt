/*
 * One audit tip: an id and its text content, both required strings in JSON.
 */
package com.netease.huajia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AuditTip(
    @Json(name = "id")
    val id: String,

    @Json(name = "content")
    val content: String,
)
