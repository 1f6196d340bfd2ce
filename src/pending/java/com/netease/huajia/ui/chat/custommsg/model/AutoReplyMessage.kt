/*
 * Auto-reply chat message with a title, content, an icon URL, an action, and a nested JSON string
 * kept raw under "data".
 */
package com.netease.huajia.ui.chat.custommsg.model

import com.netease.huajia.model.AutoReplyResp
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import json.MessageAdapter
import im.customattachment.CustomMessageType

@JsonClass(generateAdapter = true)
data class AutoReplyMessage(
    @Json(name = "title")
    val title: String? = null,
    @Json(name = "content")
    val content: String? = null,
    @Json(name = "icon")
    val url: String? = null,
    @Json(name = "action")
    val action: String? = null,
    @Json(name = "data")
    val dataJson: String? = null,
) : CustomMessage(CustomMessageType.AUTO_REPLY) {
    /**
     * Parses dataJson into AutoReplyResp on demand, using the shared Moshi instance. A null
     * dataJson is passed as an empty string.
     */
    fun parseData(): AutoReplyResp? {
        return MessageAdapter.fromJson(
            dataJson ?: "",
            AutoReplyResp::class.java,
            false,
            MessageAdapter.getMoshi()
        )
    }
}
