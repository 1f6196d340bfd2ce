/*
 * Holds one message's audit result from JSON: a nullable status, the required message id and an
 * optional result message id.
 */
package com.netease.huajia.im_chat_detail.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import search.AuditStatus

@JsonClass(generateAdapter = true)
data class MsgAuditInfo(
    @Json(name = "status") val auditStatus: AuditStatus?,
    @Json(name = "msg_id") val msgUuid: String,
    @Json(name = "result_msg_id") val msgTipId: String?
)
