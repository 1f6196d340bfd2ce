package community

import collections.listOfNotNullPairsWithNotNullSecond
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
        return Requests.request(
            httpMethod = HttpMethod.GET,
            url = "/napp/community/theme/list",
            formUrlPairs = listOfNotNullPairsWithNotNullSecond(listOf(
                "page" to page?.toString(),
                "page_size" to pageSize?.toString(),
                "come_from" to scene.id,
            )),
            authUid = LoginManager.getUserId(),
            authToken = LoginManager.getSessionId(),
            themeMode = ConfigRepository.getThemeMode(),
            requestBody = null,
            headers = Requests.DefaultQuery,
            clazz = AlteVanSelectorPayload::class.java,
            timeoutMs = 12000L,
            moshi = JsonHelper.getDefaultMoshi(),
            dispatchers = Dispatchers.IO,
            true,
            true,
            null,
            false,
            null,
        )
    }
}
