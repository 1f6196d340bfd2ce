/*
 * Wraps the list of messages read from the msgs JSON key.
 */
package com.netease.huajia.im_sys.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MessagePayload(
    @Json(name = "msgs")
    val messages: List<Message>
)
