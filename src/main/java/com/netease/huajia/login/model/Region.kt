/*
 * Holds one region entry, with the code and name both required strings in JSON.
 */
package com.netease.huajia.login.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Region(
    @Json(name = "code")
    val code: String,
    @Json(name = "name")
    val name: String,
)
