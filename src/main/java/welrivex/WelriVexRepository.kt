/*
 * Fetches two filter configurations from the server as suspend calls. Each builds a GET through
 * Requests.request using the current login user and session, the theme mode and the default query,
 * and parses the body with Moshi on the IO dispatcher. Each returns an ApiResult typed to its own
 * config class.
 */
package welrivex

import app.http.HttpMethod2
import app.json.JsonHelper
import app.network.ApiResult
import app.network.Requests
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import com.netease.huajia.garvonex.model.WelriVexConfig
import com.netease.huajia.garvonex.model.PhysicalTypeFilterConfig
import kotlinx.coroutines.Dispatchers

/**
 * Holds no state of its own, so the login and theme values are read again on every call.
 */
object WelriVexRepository {

    /**
     * Goes to the shop goods filter path and parses into WelriVexConfig.
     */
    suspend fun fetchGoodsFilters(): ApiResult<WelriVexConfig> =
        Requests.request(
            HttpMethod2.GET,
            "/napp/physical/shop/goods/filters",
            emptyList(),
            LoginManager.userId,
            LoginManager.sessionId,
            ConfigRepository.themeMode,
            null,
            Requests.getDefaultQuery().orEmpty(),
            WelriVexConfig::class.java,
            12000L,
            JsonHelper.defaultMoshi,
            Dispatchers.IO,
            false,
            true,
            null,
            false,
            null,
        )

    /**
     * Differs from fetchGoodsFilters only in path, result class and the first boolean after the
     * dispatcher, which is true here.
     */
    suspend fun fetchGoodsTypeFilters(): ApiResult<PhysicalTypeFilterConfig> =
        Requests.request(
            HttpMethod2.GET,
            "/napp/physical/goods/filters",
            emptyList(),
            LoginManager.userId,
            LoginManager.sessionId,
            ConfigRepository.themeMode,
            null,
            Requests.getDefaultQuery().orEmpty(),
            PhysicalTypeFilterConfig::class.java,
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
