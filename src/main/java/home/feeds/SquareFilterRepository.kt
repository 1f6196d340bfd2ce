/*
 * Fetches the square post filters with a GET request through Requests.request. The current user
 * id, session id and theme mode are read at call time, and the default query is sent, or an empty
 * one if it is null. The body is parsed into AlteVanListPayload with the default Moshi instance on
 * Dispatchers.IO.
 */
package home.feeds

import app.http.HttpMethod2
import app.json.JsonHelper
import app.network.ApiResult
import app.network.Requests
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import com.netease.huajia.ixvatra.model.AlteVanListPayload
import kotlinx.coroutines.Dispatchers

object SquareFilterRepository {
    suspend fun fetchFilters(): ApiResult<AlteVanListPayload> {
        // All arguments are positional, so their order must match the parameter order of
        // Requests.request.
        return Requests.request(
            HttpMethod2.GET,
            "/napp/community/post/square/filters",
            emptyList(),
            LoginManager.userId,
            LoginManager.sessionId,
            ConfigRepository.themeMode,
            null,
            Requests.getDefaultQuery().orEmpty(),
            AlteVanListPayload::class.java,
            12000L,
            JsonHelper.defaultMoshi,
            Dispatchers.IO,
            true,
            true,
            null,
            false,
            null,
        )
    }
}
