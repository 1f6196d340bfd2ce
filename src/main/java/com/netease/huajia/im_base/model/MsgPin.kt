/*
 * Holds one pinned message from the backend and can rebuild its stored body into a message object.
 */
package com.netease.huajia.im_base.model

import com.netease.gpdd.utilities.network.paging.Identifiable
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import org.json.JSONObject

/**
 * 封装一个后端返回的置顶数据
 */
@JsonClass(generateAdapter = true)
data class MsgPin(
    @Json(name = "accid") val accId: String,
    @Json(name = "msg_id") val msgId: String,
    @Json(name = "updated_at") val updatedTimeSeconds: Long,
    @Json(name = "body") val msgBody: JSONObject,
) : Identifiable {

    /**
     * The paging identity is the message id alone, not accId or the update time.
     */
    override val pagingItemId: String get() {
        return msgId
    }

    /**
     * Serialises the stored JSON body to a string and has MessageBuilder rebuild the message from
     * it.
     */
    fun toIMMessage(): IMMessage {
        return MessageBuilder.createFromJson(msgBody.toString())
    }
}
