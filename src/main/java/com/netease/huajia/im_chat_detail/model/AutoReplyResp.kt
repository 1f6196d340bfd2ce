/*
 * Wraps the list of auto-reply entries that the JSON carries under the questions key.
 */
package com.netease.huajia.im_chat_detail.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class AutoReplyResp(
    @Json(name = "questions")
    val autoReply: List<AutoReply>
):Serializable
