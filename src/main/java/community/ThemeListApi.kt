/*
 * Fetches a page of community themes as an AlteVanSelectorPayload, sending a GET through
 * Requests.request with the same login, theme-mode, timeout, parser and dispatcher settings used
 * by the other community calls.
 */
package community

import com.netease.huajia.feed_base.model.AlteVanSelectorPayload
import app.feed2.FeedType
import app.http.HttpMethod
import app.json.JsonHelper
import kotlinx.coroutines.Dispatchers
import app.network.ApiResult
import app.network.Requests
import app.repository2.ConfigRepository
import app.repository2.LoginManager

object ThemeListApi {
    suspend fun fetchGroupSelector(
        page: Int? = null,
        pageSize: Int? = null,
        scene: FeedType,
    ): ApiResult<AlteVanSelectorPayload> {
        // Null paging values are filtered out after pairing, so fetchGroupSelector(pageSize = 10,
        // scene = s) sends page_size=10 and come_from with s.id, and no page key.
        return Requests.request(
            method = HttpMethod.GET,
            path = "/napp/community/theme/list",
            query = listOf(
                "page" to page?.toString(),
                "page_size" to pageSize?.toString(),
                "come_from" to scene.id,
            ).mapNotNull { (key, value) -> value?.let { key to it } },
            sid = LoginManager.userId,
            csrfToken = LoginManager.sessionId,
            uiMode = ConfigRepository.themeMode,
            body = null,
            headers = Requests.getDefaultQuery().orEmpty(),
            outputDataType = AlteVanSelectorPayload::class.java,
            timeoutMillis = 12000L,
            parser = JsonHelper.defaultMoshi,
            dispatcher = Dispatchers.IO,
            broadcastHome = true,
            handleAlert = true,
            requester = null,
            useRawPath = false,
            transform = null,
        )
    }
}
