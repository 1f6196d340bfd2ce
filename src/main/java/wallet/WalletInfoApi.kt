/*
 * Fetches wallet data from the server as suspend calls. Each function issues a GET through
 * Requests.request with the current login identity, the theme mode and the shared default query.
 * It parses the body with the shared Moshi instance into the given payload class and returns the
 * outcome wrapped in ApiResult.
 */
package wallet

import com.netease.huajia.wallet.model.PayAccountsPayload
import com.netease.huajia.wallet.network.response.WalletDetailPayload
import app.http.HttpMethod
import app.json.JsonHelper
import kotlinx.coroutines.Dispatchers
import app.network.ApiResult
import app.network.Requests
import app.repository2.ConfigRepository
import app.repository2.LoginManager

object WalletInfoApi {
    /**
     * Reads LoginManager's user and session ids at call time, not when the object is created. A
     * call made before login therefore sends whatever those hold at that moment. The request runs
     * on the IO dispatcher with a 12000 ms timeout.
     */
    suspend fun getWalletDetail(): ApiResult<WalletDetailPayload> =
        Requests.request(
            method = HttpMethod.GET,
            path = "/app/v1/wallet/detail",
            userId = LoginManager.userId,
            sessionId = LoginManager.sessionId,
            themeMode = ConfigRepository.getThemeMode(),
            defaultQuery = Requests.defaultQuery,
            moshi = JsonHelper.defaultMoshi,
            parseType = WalletDetailPayload::class.java,
            timeout = 12000L,
            dispatcher = Dispatchers.IO,
        )

    /**
     * Uses the same request settings as getWalletDetail, but a different path prefix and a
     * PayAccountsPayload result type.
     */
    suspend fun getPayAccounts(): ApiResult<PayAccountsPayload> =
        Requests.request(
            method = HttpMethod.GET,
            path = "/napp/account/payment/list",
            userId = LoginManager.userId,
            sessionId = LoginManager.sessionId,
            themeMode = ConfigRepository.getThemeMode(),
            defaultQuery = Requests.defaultQuery,
            moshi = JsonHelper.defaultMoshi,
            parseType = PayAccountsPayload::class.java,
            timeout = 12000L,
            dispatcher = Dispatchers.IO,
        )
}
