/*
 * Fetches a QiYuLAccount with one GET request through Requests, decoded with the default Moshi
 * instance on Dispatchers.IO.
 */
package app.feedback2

import com.netease.gapd.qiyukf.network.QiYuLAccount
import kotlinx.coroutines.Dispatchers
import app.http.HttpMethod2
import app.json.JsonHelper
import app.network.ApiResult
import app.network.Requests
import app.repository2.ConfigRepository
import app.repository2.LoginManager

object FeedbackTokenFetcher {
    /**
     * Arguments are positional, so their order must match Requests.request; the caller's sid is
     * sent alongside LoginManager's current session id, ConfigRepository's theme mode and the
     * default query, which becomes empty when null.
     */
    suspend fun fetchOnlineServiceToken(sid: String): ApiResult<QiYuLAccount> {
        return Requests.request(
            HttpMethod2.GET,
            "/napp/account/feedback/get_online_service_token",
            emptyList(),
            sid,
            LoginManager.sessionId,
            ConfigRepository.themeMode,
            null,
            Requests.getDefaultQuery().orEmpty(),
            QiYuLAccount::class.java,
            1500L,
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
