/*
 * Holds an optional api code for a dialog button, null by default.
 */
package com.netease.huajia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MessageActionDialogAction(
    @Json(name = "api")
    val api: Int? = null,
)
