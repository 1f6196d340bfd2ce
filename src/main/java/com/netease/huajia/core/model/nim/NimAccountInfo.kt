/*
 * Holds an app key, accid and token from "appkey", "accid" and "token", all of them required
 * non-null strings.
 */
package com.netease.huajia.core.model.nim

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NimAccountInfo(
    @Json(name = "appkey")
    val appKey: String,
    @Json(name = "accid")
    val accid: String,
    @Json(name = "token")
    val token: String
)
