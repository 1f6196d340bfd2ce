/*
 * Models a recalled chat message with an optional content string under key "content", passing
 * CustomMessageType.RECALL to the CustomMessage base.
 */
package com.netease.huajia.ui.chat.custommsg.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import im.customattachment.CustomMessageType

@JsonClass(generateAdapter = true)
data class RecalledMessage(
    @Json(name = "content")
    val content: String? = null,
): CustomMessage(CustomMessageType.RECALL)
