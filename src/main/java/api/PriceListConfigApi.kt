/*
 * Fetches the account price list configuration by GET, reading user id, session id and theme mode
 * from their singletons at call time, with a 12-second timeout.
 */
package api

import app.network.ApiResult
import app.network.Requests
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import com.netease.huajia.core.model.config.PriceListConfig

internal object PriceListConfigApi {
    suspend fun fetchPriceListConfig(): ApiResult<PriceListConfig> = Requests.get(
        pathOrUrl = "/napp/account/price_list/config",
        responseType = PriceListConfig::class.java,
        userId = LoginManager.userId,
        sessionId = LoginManager.sessionId,
        themeMode = ConfigRepository.themeMode,
        timeoutMillis = 12000L,
        allowEmptyResponse = true,
    )
}
