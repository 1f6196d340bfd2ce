/*
 * Wraps the required list of message audit results found under the JSON key "msg_list".
 */
package com.netease.huajia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MsgAuditInfoPayload(
    @Json(name = "msg_list") val msgList: List<MsgAuditInfo>
)
