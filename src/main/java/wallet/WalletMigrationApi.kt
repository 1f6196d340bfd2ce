/*
 * Drives the wallet migration endpoints, prepare and confirm. Both post the shared default body,
 * set needAuthBearer to true, and attach the current user id, session id and theme mode.
 */
package wallet

import app.network.ApiResult
import app.network.Requests
import app.network.Requests.postJson
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import com.netease.huajia.core.model.Empty
import com.netease.huajia.wallet.network.response.WalletMigrationPreparePayload

object WalletMigrationApi {
    /**
     * handleAlert is passed through unchanged, so callers decide how alerts are handled for this
     * call.
     */
    suspend fun prepareMigration(
        handleAlert: Boolean
    ): ApiResult<WalletMigrationPreparePayload> {
        return postJson(
            url = "/napp/account/wallet/migration/prepare",
            body = Requests.defaultBody,
            clazz = WalletMigrationPreparePayload::class.java,
            userId = LoginManager.userId,
            sessionId = LoginManager.sessionId,
            themeMode = ConfigRepository.getThemeMode(),
            needAuthBearer = true,
            handleAlert = handleAlert
        )
    }

    /**
     * This call fixes handleAlert at true, unlike prepareMigration, which takes it as a parameter.
     */
    suspend fun confirmMigration(): ApiResult<Empty> {
        return postJson(
            url = "/napp/account/wallet/migration/confirm",
            body = Requests.defaultBody,
            clazz = Empty::class.java,
            userId = LoginManager.userId,
            sessionId = LoginManager.sessionId,
            themeMode = ConfigRepository.getThemeMode(),
            needAuthBearer = true,
            handleAlert = true
        )
    }
}
