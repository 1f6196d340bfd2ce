/*
 * Wraps the string list carried by the JSON field antispams.
 */
package com.netease.huajia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AntispamsResp(
    @Json(name = "antispams")
    val antispams: List<String>
)
