/*
 * Holds a user's auto-reply switch and reply text, mapped to the JSON keys is_auto_reply and text.
 */
package com.netease.huajia.settings.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UserAutoReplyInfoPayload(
    @Json(name = "is_auto_reply")
    val isAutoReply: Boolean,
    @Json(name = "text")
    val autoReplyText: String,
)
