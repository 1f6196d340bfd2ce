/*
 * Pairs an audit tip's id with its text, both required strings.
 */
package com.netease.huajia.im_base.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AuditTip(
    @Json(name = "id") val id: String,
    @Json(name = "content") val content: String,
)
