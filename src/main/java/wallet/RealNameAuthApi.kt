/*
 * Covers the two real-name authentication calls: fetching a preview and submitting a name with an
 * ID number. Both attach the current user id, session id and theme mode at call time.
 */
package wallet

import app.network.ApiResult
import app.network.Requests.get
import app.network.Requests.mapToBodyDropNulls
import app.network.Requests.postJson
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import com.netease.huajia.wallet.model.HmtRealNameAuthPreCheckPayload
import com.netease.huajia.wallet.model.HmtRealNameAuthPreviewPayload

object RealNameAuthApi {
    /**
     * A GET with no query or body. Its reply is parsed as HmtRealNameAuthPreviewPayload.
     */
    suspend fun fetchRealNameAuthPreview(): ApiResult<HmtRealNameAuthPreviewPayload> {
        return get(
            url = "/napp/account/mht/preview",
            userId = LoginManager.userId,
            sessionId = LoginManager.sessionId,
            themeMode = ConfigRepository.getThemeMode(),
            clazz = HmtRealNameAuthPreviewPayload::class.java
        )
    }

    /**
     * Sends the name under realname and the ID number under idcard_no as JSON. These are the same
     * keys as the bank card pre-check.
     */
    suspend fun submitRealNameAuth(
        name: String,
        idCardNo: String
    ): ApiResult<HmtRealNameAuthPreCheckPayload> {
        val body = mapToBodyDropNulls(
            mapOf(
                "realname" to name,
                "idcard_no" to idCardNo,
            )
        )
        return postJson(
            url = "/napp/account/mht/auth",
            body = body,
            userId = LoginManager.userId,
            sessionId = LoginManager.sessionId,
            themeMode = ConfigRepository.getThemeMode(),
            clazz = HmtRealNameAuthPreCheckPayload::class.java
        )
    }
}
