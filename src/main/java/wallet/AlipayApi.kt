/*
 * Wraps the account endpoints that bind, read and change a linked Alipay account, and returns each
 * response as an ApiResult typed to its payload class. Every request reads the user id and session
 * id from LoginManager and the theme mode from ConfigRepository at call time, so the values go
 * with whatever login is current when the call is made. The two write calls post a JSON body built
 * from a map, and the read call is a bare GET.
 */
package wallet

import app.network.ApiResult
import app.network.Requests.get
import app.network.Requests.mapToBodyDropNulls
import app.network.Requests.postJson
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import com.netease.huajia.core.model.Empty
import com.netease.huajia.wallet.model.AlipayInfoPayload

object AlipayApi {
    /**
     * All four identity fields go in one JSON body, and the reply is parsed into Empty, so callers
     * only learn whether the call succeeded.
     */
    suspend fun bindAlipay(
        alipayLogonId: String,
        realName: String,
        idCardNo: String,
        mobile: String
    ): ApiResult<Empty> {
        val body = mapToBodyDropNulls(
            mapOf(
                "alipay_logon_id" to alipayLogonId,
                "realname" to realName,
                "idcard_no" to idCardNo,
                "mobile" to mobile
            )
        )
        return postJson(
            url = "/napp/account/alipay/bind",
            body = body,
            userId = LoginManager.userId,
            sessionId = LoginManager.sessionId,
            themeMode = ConfigRepository.getThemeMode(),
            clazz = Empty::class.java
        )
    }

    suspend fun queryAlipayInfo(): ApiResult<AlipayInfoPayload> {
        return get(
            url = "/napp/account/alipay/info",
            userId = LoginManager.userId,
            sessionId = LoginManager.sessionId,
            themeMode = ConfigRepository.getThemeMode(),
            clazz = AlipayInfoPayload::class.java
        )
    }

    /**
     * Only the new logon id is sent, under new_alipay_logon_id rather than the alipay_logon_id key
     * that binding uses.
     */
    suspend fun modifyAlipay(alipayLogonId: String): ApiResult<Empty> {
        val body = mapToBodyDropNulls(
            mapOf(
                "new_alipay_logon_id" to alipayLogonId,
            )
        )
        return postJson(
            url = "/napp/account/alipay/modify",
            body = body,
            userId = LoginManager.userId,
            sessionId = LoginManager.sessionId,
            themeMode = ConfigRepository.getThemeMode(),
            clazz = Empty::class.java
        )
    }
}
