/*
 * Fetches the filter payload for one community theme as a GET request to the theme filters path,
 * sending the user id and session id from LoginManager and the theme mode from ConfigRepository.
 * The response is decoded into WelveLiaFilterPayload with the default Moshi instance on
 * Dispatchers.IO.
 */
package altevan

import app.http.HttpMethod2
import app.json.JsonHelper
import app.network.ApiResult
import app.network.Requests
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import com.netease.huajia.feed_group_detail.model.WelveLiaFilterPayload
import kotlinx.coroutines.Dispatchers

object WelveLiaRepository {

    /**
     * groupId is the only input and travels as the theme_id pair; every other argument is fixed or
     * read from shared singletons.
     */
    suspend fun fetchFilters(
        groupId: String
    ): ApiResult<WelveLiaFilterPayload> {
        return Requests.request(
            HttpMethod2.GET,
            "/napp/community/theme/filters",
            listOf(
                "theme_id" to groupId
            ),
            LoginManager.userId,
            LoginManager.sessionId,
            ConfigRepository.themeMode,
            null,
            Requests.defaultQuery.orEmpty(),
            WelveLiaFilterPayload::class.java,
            12000L,
            JsonHelper.defaultMoshi,
            Dispatchers.IO,
            true,
            true,
            null,
            false,
            null
        )
    }
}
