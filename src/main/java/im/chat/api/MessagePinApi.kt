/*
 * Pins and unpins a chat message through two backend calls that share the conversation_id and
 * msg_id keys.
 */
package im.chat.api

import app.network.ApiResult
import app.network.Requests
import com.netease.huajia.core.model.Empty
import org.json.JSONObject

object MessagePinApi {
    /**
     * 置顶一条消息
     *
     * @param msgBody 消息体JSON字符串
     */
    suspend fun pinMessage(
        sessionId: String,
        msgId: String,
        msgBody: String
    ): ApiResult<Empty> {
        // msgBody is parsed into a JSONObject before sending, so a string that is not valid JSON
        // throws JSONException here rather than producing an ApiResult.
        return Requests.postJson(
            path = "/napp/chat/pin",
            body = mapOf(
                "conversation_id" to sessionId,
                "msg_id" to msgId,
                "body" to JSONObject(msgBody)
            )
        )
    }

    /**
     * 取消指定消息的置顶状态
     */
    suspend fun unpinMessage(
        sessionId: String,
        msgId: String
    ): ApiResult<Empty> {
        // Unpinning needs only the two ids; no message body is sent.
        return Requests.postJson(
            path = "/napp/chat/unpin",
            body = mapOf(
                "conversation_id" to sessionId,
                "msg_id" to msgId
            )
        )
    }
}
