/*
 * Wraps the list of per-message audit results found under msg_list.
 */
package com.netease.huajia.im_chat_detail.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MsgAuditInfoPayload(
    @Json(name = "msg_list") val msgList: List<MsgAuditInfo>
)
