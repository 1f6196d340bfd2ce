/*
 * Logs out by POSTing an empty request body. It passes the given sid as userId and csrfToken as
 * sessionId instead of reading LoginManager, so the caller decides which session the request
 * carries.
 */
package api

import app.network.ApiResult
import app.network.Requests
import app.network.RequestEntityBody
import app.repository2.ConfigRepository
import com.netease.huajia.core.model.Empty
import okhttp3.RequestBody.Companion.toRequestBody

internal object LogoutApi {
    suspend fun logout(sid: String, csrfToken: String): ApiResult<Empty> = Requests.post(
        pathOrUrl = "/napp/account/login/logout",
        body = RequestEntityBody("".toRequestBody()),
        responseType = Empty::class.java,
        userId = sid,
        sessionId = csrfToken,
        themeMode = ConfigRepository.themeMode,
        timeoutMillis = 12000L,
        allowEmptyResponse = true,
    )
}
