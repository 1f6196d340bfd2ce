/*
 * Holds the data of a reply that quotes an earlier message: the reply text, plus the quoted
 * message's type value, id, text and sender account, with an optional attachment and sender name,
 * each mapped to a snake_case JSON key.
 */
package com.netease.huajia.im_base.model.custommsg

import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class QuoteMsgData(
    @Json(name = "reply_text")
    val replyText: String,
    @Json(name = "msg_type")
    val quotedMsgTypeValue: Int,
    @Json(name = "msg_uuid")
    val quotedMsgUuid: String,
    @Json(name = "attachment")
    val quotedAttachment: String?,
    @Json(name = "quote_text")
    val quotedText: String,
    @Json(name = "from_account")
    val quotedFromAccount: String,
    @Json(name = "sender_name")
    val quotedSenderName: String?
): CustomMessageBase() {
    // Resolved lazily from the raw type value; null when no enum entry matches
    val msgType: MsgTypeEnum? by lazy {
        // Returns the first entry whose value equals quotedMsgTypeValue. The result is computed
        // once per instance, and because the property is declared outside the constructor it is
        // left out of equals, hashCode and copy.
        MsgTypeEnum.values().forEach { mte ->
            if (mte.value == this.quotedMsgTypeValue) return@lazy mte
        }
        null
    }
}
