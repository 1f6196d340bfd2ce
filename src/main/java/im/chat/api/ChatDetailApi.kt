/*
 * Wraps the chat-detail backend endpoints as suspend functions, each building one request through
 * Requests and returning its typed ApiResult payload. No state is shared between the calls and
 * none has to be made before another.
 */
package im.chat.api

import app.collections.nonNullSecondPairs
import app.http.HttpMethod
import app.network.ApiResult
import app.network.Requests
import com.netease.huajia.core.model.Empty
import com.netease.huajia.im_chat_detail.model.ChatUserInfoPayload
import com.netease.huajia.im_chat_detail.model.CheckRemoveSessionPayload
import com.netease.huajia.im_chat_detail.model.CommonReplyPayload
import com.netease.huajia.im_chat_detail.model.MsgAuditInfoPayload

/**
 * ChatDetail相关接口
 */
object ChatDetailApi {

    /**
     * 检测会话能否删除
     */
    suspend fun checkRemoveSession(nimAccountId: String): ApiResult<CheckRemoveSessionPayload> {
        // The account id goes in the body under the key accid, the same key getChatUserInfo sends
        // as a parameter.
        return Requests.postJson(
            path = "/napp/chat/check_remove_session",
            body = mapOf("accid" to nimAccountId)
        )
    }

    /**
     * 获取常用回复列表
     */
    suspend fun getCommonReplyList(): ApiResult<CommonReplyPayload> {
        return Requests.get(path = "/napp/chat/common_reply/list")
    }

    /**
     * 获取对方用户信息
     */
    suspend fun getChatUserInfo(nimAccountId: String): ApiResult<ChatUserInfoPayload> {
        // Unlike the other calls, this uses the generic request with an explicit GET method and a
        // parameter list passed through nonNullSecondPairs.
        return Requests.request(
            HttpMethod.GET,
            "/napp/chat/user/info",
            listOf("accid" to nimAccountId).nonNullSecondPairs()
        )
    }

    /**
     * 编辑常用回复列表
     */
    suspend fun editCommonReplyList(updatedCommonReplyList: List<String>): ApiResult<Empty> {
        // The caller's whole list is sent as given under reply_list.
        return Requests.postJson(
            path = "/napp/chat/common_reply/edit",
            body = mapOf("reply_list" to updatedCommonReplyList)
        )
    }

    /**
     * 检测消息是否违规
     */
    suspend fun detectMessage(msgUuIds: Collection<String>): ApiResult<MsgAuditInfoPayload> {
        // Any Collection is accepted, and all its ids go out together under msg_ids, so one call
        // covers several messages.
        return Requests.postJson(
            path = "/napp/chat/msg/detect",
            body = mapOf("msg_ids" to msgUuIds)
        )
    }
}
