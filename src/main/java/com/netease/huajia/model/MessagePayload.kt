/*
 * Wraps the list of Message objects found under the msgs key.
 */
package com.netease.huajia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MessagePayload(
    @Json(name = "msgs") val messages: List<Message>,
)
