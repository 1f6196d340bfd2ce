/*
 * Moshi's generated adapter parses one account user, and all three fields are required non-null
 * strings.
 */
package com.netease.huajia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class YunxinAccountUser(
    @Json(name = "uid")
    val uid: String,

    @Json(name = "name")
    val name: String,

    @Json(name = "avatar")
    val avatar: String
)
