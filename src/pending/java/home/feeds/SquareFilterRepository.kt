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
        // Arguments are positional, so their order must match the Requests.request signature
        // exactly.
        return Requests.request(
            HttpMethod2.GET,
            "/napp/community/post/square/filters",
            null,
            LoginManager.getUid(),
            LoginManager.getToken(),
            ConfigRepository.getThemeMode(),
            null,
            Requests.getCommonHeaders(),
            AlteVanListPayload::class.java,
            12000L,
            JsonHelper.getJsonParser(),
            Dispatchers.b(),
            true,
            true,
            null,
            false,
            null,
        )
    }
}
