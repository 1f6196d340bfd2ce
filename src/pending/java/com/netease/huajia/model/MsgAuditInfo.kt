/*
 * Holds the audit result for one message: msg_id is required, and status (held as a BaseMessage)
 * and result_msg_id may be null.
 */
package com.netease.huajia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import message.BaseMessage

@JsonClass(generateAdapter = true)
data class MsgAuditInfo(
    @Json(name = "status") val auditStatus: BaseMessage?,
    @Json(name = "msg_id") val msgUuid: String,
    @Json(name = "result_msg_id") val msgTipId: String?
)
