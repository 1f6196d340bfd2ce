/*
 * Wraps the payment-card endpoints as suspend calls returning ApiResult. bindCard posts the real
 * name and ID card number as JSON, finishBindCard posts an empty map to a separate endpoint, and
 * RealNameApi reads the account's real-name record with a GET.
 */
package app.payment.api

import app.network.ApiResult
import app.network.Requests
import com.netease.huajia.core.model.Empty
import com.netease.huajia.pay.model.AccountRealNameInfoPayload
import com.netease.huajia.pay.model.EPayBindCardInfo

object PayCardApi {
    suspend fun bindCard(realName: String, idCardNo: String): ApiResult<EPayBindCardInfo> {
        return Requests.postJson<EPayBindCardInfo>(
            "/napp/account/payment/card/sign",
            mapOf("realname" to realName, "idcard_no" to idCardNo)
        )
    }


    /**
     * Sends no fields of its own, so the server must identify the binding from the session that
     * Requests attaches.
     */
    suspend fun finishBindCard(): ApiResult<Empty> {
        return Requests.postJson<Empty>("/napp/account/payment/card/finish", emptyMap())
    }

    object RealNameApi {
        suspend fun fetchRealName(): ApiResult<AccountRealNameInfoPayload> {
            return Requests.get<AccountRealNameInfoPayload>("/napp/account/asset/realname")
        }
    }
}
