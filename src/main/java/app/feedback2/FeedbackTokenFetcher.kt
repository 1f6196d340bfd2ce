package app.feedback2

import com.netease.gapd.qiyukf.network.QiYuLAccount
import dispatch.DispatcherProvider
import app.http.HttpMethod2
import app.json.JsonHelper
import app.network.ApiResult
import app.network.Requests
import app.repository2.ConfigRepository
import app.repository2.LoginManager

object FeedbackTokenFetcher {
    /**
     * Returns an ApiResult instead of throwing. Positional arguments must stay in the order
     * Requests.request declares. 1500L is passed as a literal and runs on the IO dispatcher.
     */
    suspend fun fetchOnlineServiceToken(sid: String): ApiResult<QiYuLAccount> {
        return Requests.request(
            HttpMethod2.GET,
            "/napp/account/feedback/get_online_service_token",
            null,
            sid,
            LoginManager.getSessionId(),
            ConfigRepository.getThemeMode(),
            null,
            Requests.defaultQuery,
            QiYuLAccount::class.java,
            1500L,
            JsonHelper.defaultMoshi,
            DispatcherProvider.io(),
            true,
            true,
            null,
            false,
            null
        )
    }
}
