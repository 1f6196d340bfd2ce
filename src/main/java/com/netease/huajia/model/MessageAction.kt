/*
 * Holds an action's integer type and required title, with an optional "app_url" string and
 * "app_data" payload that both default to null.
 */
package com.netease.huajia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MessageAction(
    @Json(name = "type")
    val type: Int,
    @Json(name = "app_url")
    val appUrl: String? = null,
    @Json(name = "title")
    val title: String,
    @Json(name = "app_data")
    val appData: MessageActionData? = null
)
