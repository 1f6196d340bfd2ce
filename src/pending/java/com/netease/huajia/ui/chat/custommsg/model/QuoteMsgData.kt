/*
 * Holds the payload of a quote reply: the reply text plus the quoted message's type code, uuid,
 * optional attachment string, text, sender account and optional sender name. Each value is mapped
 * from a snake_case JSON key.
 */
package com.netease.huajia.ui.chat.custommsg.model

import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class QuoteMsgData(
    @Json(name = "reply_text") val replyText: String,
    @Json(name = "msg_type") val quotedMsgTypeValue: Int,
    @Json(name = "msg_uuid") val quotedMsgUuid: String,
    @Json(name = "attachment") val quotedAttachment: String?,
    @Json(name = "quote_text") val quotedText: String,
    @Json(name = "from_account") val quotedFromAccount: String,
    @Json(name = "sender_name") val quotedSenderName: String?
) : BaseCustomMessage() {
    /**
     * Computed once on first access, this finds the first MsgTypeEnum constant whose value equals
     * quotedMsgTypeValue and is null when no constant matches.
     */
    val msgType by lazy { MsgTypeEnum.values().find { it.value == quotedMsgTypeValue } }
}
