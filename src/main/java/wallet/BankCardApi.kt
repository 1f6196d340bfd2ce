/*
 * Groups the bank card endpoints: requesting an auth code while binding a card, pre-checking the
 * holder's identity, verifying a card with a code, looking up card details by number, and
 * unbinding. Each call attaches the current user id, session id and theme mode at call time. Two
 * body styles appear side by side. The form-style calls build their body with pairsToBody and send
 * it through post. The JSON calls build theirs with mapToBodyDropNulls and send it through
 * postJson. A new endpoint has to pick the pair that its server path expects.
 */
package wallet

import app.network.ApiResult
import app.network.Requests.get
import app.network.Requests.mapToBodyDropNulls
import app.network.Requests.pairsToBody
import app.network.Requests.post
import app.network.Requests.postJson
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import app.route.WalletRouter
import com.netease.huajia.core.model.Empty
import com.netease.huajia.wallet.network.response.BankCardInfoPayload
import com.netease.huajia.wallet.network.response.BindBankCardAcquireAuthCodePayload

object BankCardApi {
    /**
     * The caller's binding scene becomes the purpose field. That field is null when scene is null,
     * and pairsToBody decides how such a pair is encoded.
     */
    suspend fun acquireBindCardAuthCode(
        cardNo: String, cardOwnerName: String, mobileNumber: String,
        residentId: String, scene: WalletRouter.BindingScene?
    ): ApiResult<BindBankCardAcquireAuthCodePayload> {
        val body = run {
            pairsToBody(
                listOf(
                    "card_no" to cardNo,
                    "card_username" to cardOwnerName,
                    "card_mobile" to mobileNumber,
                    "card_idcard" to residentId,
                    "purpose" to scene?.id
                )
            )
        }

        return post(
            url = "/napp/account/asset/card_bind",
            body = body,
            userId = LoginManager.userId,
            sessionId = LoginManager.sessionId,
            themeMode = ConfigRepository.getThemeMode(),
            clazz = BindBankCardAcquireAuthCodePayload::class.java
        )
    }

    /**
     * Unlike the other card calls, this one sends only name and ID number as JSON. The reply is
     * parsed into Empty.
     */
    suspend fun preCheckBankCard(
        realName: String,
        idNumber: String
    ): ApiResult<Empty> {
        val body = mapToBodyDropNulls(
            mapOf(
                "realname" to realName,
                "idcard_no" to idNumber,
            )
        )
        return postJson(
            url = "/napp/account/asset/card/pre_check",
            body = body,
            userId = LoginManager.userId,
            sessionId = LoginManager.sessionId,
            themeMode = ConfigRepository.getThemeMode(),
            clazz = Empty::class.java
        )
    }

    /**
     * The Long id becomes decimal text, for example 1024 becomes "1024", because the pair list
     * carries string values.
     */
    suspend fun verifyBankCard(bankcardId: Long, authCode: String): ApiResult<Empty> {
        val body = run {
            pairsToBody(
                listOf(
                    "bankcard_id" to bankcardId.toString(),
                    "authcode" to authCode
                )
            )
        }
        return post(
            url = "/napp/account/asset/card_verify",
            body = body,
            userId = LoginManager.userId,
            sessionId = LoginManager.sessionId,
            themeMode = ConfigRepository.getThemeMode(),
            clazz = Empty::class.java
        )
    }

    /**
     * The full card number travels as the card_no query parameter of a GET, not in a body.
     */
    suspend fun getBankCardInfo(bankCardNo: String): ApiResult<BankCardInfoPayload> {
        return get(
            url = "/napp/account/asset/card_info",
            queries = listOf(
                "card_no" to bankCardNo
            ),
            userId = LoginManager.userId,
            sessionId = LoginManager.sessionId,
            themeMode = ConfigRepository.getThemeMode(),
            clazz = BankCardInfoPayload::class.java
        )
    }

    /**
     * Like verification, the card is identified only by its numeric id, converted to text.
     */
    suspend fun unbindBankCard(bankCardId: Long): ApiResult<Empty> {
        val body = run {
            pairsToBody(
                listOf(
                    "bankcard_id" to bankCardId.toString()
                )
            )
        }
        return post(
            url = "/napp/account/asset/card_unbind",
            body = body,
            userId = LoginManager.userId,
            sessionId = LoginManager.sessionId,
            themeMode = ConfigRepository.getThemeMode(),
            clazz = Empty::class.java
        )
    }
}
