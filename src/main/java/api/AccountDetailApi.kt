/*
 * Fetches the account's detail with one GET, reading the user id, session id and theme mode from
 * LoginManager and ConfigRepository each time it runs, with a 12-second timeout.
 */
package api

import app.network.ApiResult
import app.network.Requests
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import com.netease.huajia.core.model.user.AccountDetailPayload

internal object AccountDetailApi {
    suspend fun fetchAccountDetail(): ApiResult<AccountDetailPayload> {
        return Requests.get(
            pathOrUrl = "app/v1/account/detail",
            responseType = AccountDetailPayload::class.java,
            userId = LoginManager.userId,
            sessionId = LoginManager.sessionId,
            themeMode = ConfigRepository.themeMode,
            timeoutMillis = 12000L,
            allowEmptyResponse = true,
        )
    }

}
