/*
 * Wraps the chat HTTP endpoints as suspend functions that return ApiResult. Each call goes through
 * Requests.get or Requests.postJson, with LoginManager as the authorization provider and
 * ConfigRepository as the locale provider. POST bodies are maps whose snake_case keys carry
 * account id lists, info ranges or a note. Only getAvatarPendants checks the site from
 * DefaultSiteProvider, and on one site it answers without sending a request.
 */
package chat

import app.network.ApiResult
import app.network.NetworkError
import app.network.Requests
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import app.translation.TranslationType
import com.netease.huajia.core.model.Empty
import com.netease.huajia.core.model.nim.NimAccountPayload
import com.netease.huajia.im.model.ChatNotesPayload
import com.netease.huajia.im.model.ContactInfoPayload
import com.netease.huajia.im.model.CustomNotificationInfoPayload
import com.netease.huajia.im.model.IMDecorationInfoListPayload
import com.netease.huajia.im.model.UsersTradeIdentityPayload
import sitetype.DefaultSiteProvider
import sitetype.SiteType

/**
 * Holds no state of its own. Each function builds its request only from its arguments and the two
 * providers, so the functions need no call order among themselves.
 */
object ChatApi {
    /**
     * - summary: 获取聊天备注列表
     * - description: 获取聊天备注列表
     * @param nimAccountIds 网易云信accid
     */
    suspend fun getChatNotes(nimAccountIds: List<String>): ApiResult<ChatNotesPayload> =
        Requests.postJson(
            path = "/napp/chat/note/list",
            body =
                mapOf(
                    "accid_list" to nimAccountIds,
                ),
            authorizationProvider = LoginManager,
            localeProvider = ConfigRepository,
        )

    /**
     * - summary: 获取联系人信息呢
     * - description: 获取联系人信息
     *
     * @param nimAccountIds 网易云信accid
     */
    suspend fun getContactsInfo(
        nimAccountIds: List<String>,
        infoRanges: List<TranslationType>,
    ): ApiResult<ContactInfoPayload> =
        Requests.postJson(
            path = "/napp/chat/contacts_info",
            body =
                mapOf(
                    "accid_list" to nimAccountIds,
                    "info_range" to infoRanges,
                ),
            authorizationProvider = LoginManager,
            localeProvider = ConfigRepository,
        )

    /**
     * - summary: 获取单聊自定义通知
     * - description: 获取当前登录用户的单聊自定义通知
     */
    suspend fun getCustomNotifications(): ApiResult<CustomNotificationInfoPayload> =
        Requests.get(
            path = "/app/v1/msg/recent/one",
            authorizationProvider = LoginManager,
            localeProvider = ConfigRepository,
        )

    /**
     * - summary: 批量获取头像挂件
     * - description: 批量获取头像挂件
     *
     * @param nimAccountIds - 网易云信accid
     * @param uids - 账户id
     */
    suspend fun getAvatarPendants(
        nimAccountIds: List<String>? = null,
        uids: List<String>? = null,
    ): ApiResult<IMDecorationInfoListPayload> =
        when (DefaultSiteProvider.defaultSite) {
            // On the HUAJIA site both id lists go into one body. A caller may pass either list,
            // both or neither, and an omitted list is stored in the map as null.
            SiteType.HUAJIA ->
                Requests.postJson(
                    path = "/napp/chat/user/avatar_pendant",
                    body =
                        mapOf(
                            "accid_list" to nimAccountIds,
                            "uid_list" to uids,
                        ),
                    authorizationProvider = LoginManager,
                    localeProvider = ConfigRepository,
                )
            // On DRAW_MARKET no request is sent: the function returns a NetworkError wrapping a
            // NotImplementedError, so callers get an error result instead of pendant data. Because
            // this when is the expression body and has no else branch, every SiteType value needs
            // a branch here.
            SiteType.DRAW_MARKET -> NetworkError("Not supported", NotImplementedError())
        }

    /**
     * - summary: 批量获取已认证信息
     * - description: 批量获取已认证信息
     *
     * @param nimAccountIds - 网易云信accid
     * @return result data类型 `UsersTradeIdentityPayload`
     */
    suspend fun getTradeIdentities(nimAccountIds: List<String>): ApiResult<UsersTradeIdentityPayload> =
        Requests.postJson(
            path = "/napp/chat/user/list_info",
            body =
                mapOf(
                    "accid_list" to nimAccountIds,
                ),
            authorizationProvider = LoginManager,
            localeProvider = ConfigRepository,
        )

    /**
     * - summary: 获取当前用户的云信信息
     * - description: 获取当前用户的云信信息
     *
     * @return result data类型 `NimAccountPayload`
     */
    suspend fun getNimAccount(): ApiResult<NimAccountPayload> =
        Requests.get(
            path = "/app/v1/chat/account",
            authorizationProvider = LoginManager,
            localeProvider = ConfigRepository,
        )

    /**
     * 添加备注
     *
     * @param nimAccountId 用户accid
     * @param note 备注内容
     */
    suspend fun addNote(
        nimAccountId: String,
        note: String,
    ): ApiResult<Empty> =
        Requests.postJson(
            path = "/napp/chat/note",
            body =
                mapOf(
                    "accid" to nimAccountId,
                    "note" to note,
                ),
            authorizationProvider = LoginManager,
            localeProvider = ConfigRepository,
        )
}
