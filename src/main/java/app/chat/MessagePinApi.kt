/*
 * Fetches one page of pinned messages for a chat: the session id goes out as conversation_id, and
 * page and pageSize are turned into strings because every query pair here holds a string.
 */
package app.chat

import app.network.ApiResult
import app.network.Requests
import com.netease.huajia.im_base.model.MsgPinListPayload

object MessagePinApi {
  suspend fun getPinnedMessages(sessionId: String, page: Int, pageSize: Int): ApiResult<MsgPinListPayload> {
    return Requests.getJson("/napp/chat/pin/page",
      listOf(
        "conversation_id" to sessionId,
        "page" to page.toString(),
        "page_size" to pageSize.toString(),
      ),
      responseType = MsgPinListPayload::class.java)
  }
}
