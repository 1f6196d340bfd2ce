/*
 * Models a JSON response whose required "antispams" field is a list of strings.
 */
package com.netease.huajia.home.chat.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AntispamsResp(
    @Json(name = "antispams")
    val antispams: List<String>
)
