/*
 * Wraps two paged GET endpoints, one for interactive notifications and one for messages. Each call
 * passes the current login's userId and sessionId, the theme mode, a 12-second timeout, the
 * default Moshi parser and the IO dispatcher to Requests.request. Each returns that call's
 * ApiResult typed to its payload class. The two differ only in path, query keys and how the type
 * filter is sent.
 */
package app.notification.api

import app.http.HttpMethod
import app.json.JsonHelper
import app.network.Requests
import com.netease.huajia.im_sys.model.InteractiveNotificationPayload
import com.netease.huajia.im_sys.model.MessagePayload
import app.notification.model.NotificationType
import app.network.ApiResult
import app.route.ImNavigator
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import app.collections.nonNullSecondPairs
import kotlinx.coroutines.Dispatchers

object MessageApi {
    /**
     * Page numbers are sent as decimal strings, e.g. page 2 with pageSize 20 gives page=2 and
     * page_size=20, plus scene_type when available.
     */
    suspend fun fetchInteractiveNotifications(
        page: Int,
        pageSize: Int,
        type: NotificationType
    ): ApiResult<InteractiveNotificationPayload> {
        return Requests.request(
            method = HttpMethod.GET,
            path = "/napp/msg/interactive_list",
            // scene_type is left out when the type has no id
            query = listOf(
                "page" to page.toString(),
                "page_size" to pageSize.toString(),
                "scene_type" to type.id?.toString(),
            ).nonNullSecondPairs(),
            sid = LoginManager.userId,
            csrfToken = LoginManager.sessionId,
            uiMode = ConfigRepository.themeMode,
            body = null,
            headers = emptyList(),
            outputDataType = InteractiveNotificationPayload::class.java,
            timeoutMillis = 12000L,
            parser = JsonHelper.defaultMoshi,
            dispatcher = Dispatchers.IO
        )
    }

    /**
     * The page size goes under the key npp, and asc is fixed to "0". The query list is passed as
     * is, without the null filtering used by the notification call.
     */
    suspend fun fetchMessages(
        page: Int,
        pageSize: Int,
        type: ImNavigator.MessageType
    ): ApiResult<MessagePayload> {
        return Requests.request(
            method = HttpMethod.GET,
            path = "/app/v1/msg/list",
            query = listOf(
                "type" to type.id,
                "page" to page.toString(),
                "npp" to pageSize.toString(),
                "asc" to "0",
            ),
            sid = LoginManager.userId,
            csrfToken = LoginManager.sessionId,
            uiMode = ConfigRepository.themeMode,
            body = null,
            headers = emptyList(),
            outputDataType = MessagePayload::class.java,
            timeoutMillis = 12000L,
            parser = JsonHelper.defaultMoshi,
            dispatcher = Dispatchers.IO
        )
    }
}
