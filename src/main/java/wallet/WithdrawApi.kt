/*
 * Wraps the withdrawal endpoints as suspend functions that return ApiResult. The GET calls and the
 * form-style POSTs go through Requests.request, passing login identity, theme mode, default query,
 * a 12000 ms timeout and the IO dispatcher explicitly. The POST bodies are built from string pairs
 * by pairsToBody. The resume, confirm, cancel, create and c2c submit calls use Requests.postJson,
 * which takes only a path, a body and a response type. List arguments are flattened into
 * comma-separated strings, and the object keeps no state between calls.
 */
package wallet

import com.netease.huajia.core.model.Empty
import com.netease.huajia.wallet.model.C2CWithdrawReceivedAmountCalculatePayload
import com.netease.huajia.wallet.network.response.C2cWithdrawCreatePayload
import com.netease.huajia.wallet.network.response.C2cWithdrawResumePayload
import com.netease.huajia.wallet.network.response.WithDrawInfoPayload
import com.netease.huajia.wallet.network.response.WithdrawOrdersPayload
import com.netease.huajia.wallet.network.response.WithdrawPermissionPayload
import app.http.HttpMethod
import app.json.JsonHelper
import kotlinx.coroutines.Dispatchers
import app.network.ApiResult
import app.network.Requests
import app.repository2.ConfigRepository
import app.repository2.LoginManager

/**
 * Holds no fields. The Requests.request calls re-read LoginManager's user and session ids each
 * time, so a change of login takes effect on the next call.
 */
object WithdrawApi {
    /**
     * Sends no query parameters of its own beyond the default query. The server's answer is parsed
     * into WithdrawPermissionPayload.
     */
    suspend fun getWithdrawPermission(): ApiResult<WithdrawPermissionPayload> =
        Requests.request(
            method = HttpMethod.GET,
            path = "/napp/account/asset/withdraw_perm",
            userId = LoginManager.userId,
            sessionId = LoginManager.sessionId,
            themeMode = ConfigRepository.getThemeMode(),
            defaultQuery = Requests.defaultQuery,
            moshi = JsonHelper.defaultMoshi,
            parseType = WithdrawPermissionPayload::class.java,
            timeout = 12000L,
            dispatcher = Dispatchers.IO,
        )

    /**
     * Follows the same GET pattern as getWithdrawPermission, with the result parsed into
     * WithDrawInfoPayload.
     */
    suspend fun getWithdrawInfo(): ApiResult<WithDrawInfoPayload> =
        Requests.request(
            method = HttpMethod.GET,
            path = "/napp/account/asset/withdraw_info",
            userId = LoginManager.userId,
            sessionId = LoginManager.sessionId,
            themeMode = ConfigRepository.getThemeMode(),
            defaultQuery = Requests.defaultQuery,
            moshi = JsonHelper.defaultMoshi,
            parseType = WithDrawInfoPayload::class.java,
            timeout = 12000L,
            dispatcher = Dispatchers.IO,
        )

    /**
     * Each list is joined with commas, so ["a", "b"] is sent as "a,b" and an empty list as an
     * empty string. bankCardId is sent as decimal text and term is fixed to "APP". The result type
     * is Empty, so only the ApiResult itself tells whether the request succeeded.
     */
    suspend fun submitWithdraw(
        bankCardId: Long,
        projectOrderIds: List<String>,
        storeOrderIds: List<String>,
        agreementUrls: List<String>
    ): ApiResult<Empty> =
        Requests.request(
            method = HttpMethod.POST,
            path = "/napp/account/asset/withdraw",
            userId = LoginManager.userId,
            sessionId = LoginManager.sessionId,
            themeMode = ConfigRepository.getThemeMode(),
            body = Requests.pairsToBody(
                listOf(
                    "project_order_ids" to projectOrderIds.joinToString(","),
                    "store_order_ids" to storeOrderIds.joinToString(","),
                    "bankcard_id" to bankCardId.toString(),
                    "term" to "APP",
                    "agreement_urls" to agreementUrls.joinToString(",")
                )
            ),
            defaultQuery = Requests.defaultQuery,
            moshi = JsonHelper.defaultMoshi,
            parseType = Empty::class.java,
            timeout = 12000L,
            dispatcher = Dispatchers.IO,
        )

    /**
     * The body is a map with the single key withdraw_id, handed to postJson. The response is
     * parsed into C2cWithdrawResumePayload.
     */
    suspend fun resumeWithdraw(withdrawId: String): ApiResult<C2cWithdrawResumePayload> =
        Requests.postJson(
            path = "/napp/account/wallet/withdraw/resume",
            body = mapOf(
                "withdraw_id" to withdrawId,
            ),
            responseType = C2cWithdrawResumePayload::class.java
        )

    /**
     * Uses the same body shape as resumeWithdraw and cancelWithdraw. With an Empty result, success
     * shows only in the ApiResult.
     */
    suspend fun confirmWithdraw(withdrawId: String): ApiResult<Empty> =
        Requests.postJson(
            path = "/napp/account/wallet/withdraw/confirm",
            body = mapOf(
                "withdraw_id" to withdrawId
            ),
            responseType = Empty::class.java
        )

    /**
     * order_filter is "2" when shouldFilterOrder is true and "1" otherwise. For example,
     * getWithdrawOrders(true) sends order_filter=2 alongside the default query.
     */
    suspend fun getWithdrawOrders(shouldFilterOrder: Boolean): ApiResult<WithdrawOrdersPayload> =
        Requests.request(
            method = HttpMethod.GET,
            path = "/napp/account/asset/withdraw_order_list",
            userId = LoginManager.userId,
            sessionId = LoginManager.sessionId,
            themeMode = ConfigRepository.getThemeMode(),
            query = listOf(
                "order_filter" to if (shouldFilterOrder) "2" else "1"
            ),
            defaultQuery = Requests.defaultQuery,
            moshi = JsonHelper.defaultMoshi,
            parseType = WithdrawOrdersPayload::class.java,
            timeout = 12000L,
            dispatcher = Dispatchers.IO,
        )

    /**
     * Unlike submitWithdraw, this body names a payment company through pay_company_id instead of a
     * bank card and carries no agreement URLs. The project order ids are still joined with commas,
     * and term is fixed to "APP".
     */
    suspend fun submitToBWithdraw(paymentCompanyId: Long, projectOrderIds: List<String>): ApiResult<Empty> =
        Requests.request(
            method = HttpMethod.POST,
            path = "/napp/account/asset/tob_withdraw",
            userId = LoginManager.userId,
            sessionId = LoginManager.sessionId,
            themeMode = ConfigRepository.getThemeMode(),
            body = Requests.pairsToBody(
                listOf(
                    "project_order_ids" to projectOrderIds.joinToString(","),
                    "pay_company_id" to paymentCompanyId.toString(),
                    "term" to "APP"
                )
            ),
            defaultQuery = Requests.defaultQuery,
            moshi = JsonHelper.defaultMoshi,
            parseType = Empty::class.java,
            timeout = 12000L,
            dispatcher = Dispatchers.IO,
        )

    /**
     * Sends the same withdraw_id body as confirmWithdraw, to the cancel path.
     */
    suspend fun cancelWithdraw(withdrawId: String): ApiResult<Empty> =
        Requests.postJson(
            path = "/napp/account/wallet/withdraw/cancel",
            body = mapOf(
                "withdraw_id" to withdrawId,
            ),
            responseType = Empty::class.java
        )

    /**
     * The amount goes in the epay_money query as integer cents written in decimal, so 12345 is
     * sent as "12345". The client does no rounding or unit conversion; the calculated received
     * amount comes back in the payload.
     */
    suspend fun calculateC2cWithdraw(withdrawAmountCents: Long): ApiResult<C2CWithdrawReceivedAmountCalculatePayload> =
        Requests.request(
            method = HttpMethod.GET,
            path = "/napp/account/asset/c2c_withdraw_calculate",
            userId = LoginManager.userId,
            sessionId = LoginManager.sessionId,
            themeMode = ConfigRepository.getThemeMode(),
            query = listOf(
                "epay_money" to withdrawAmountCents.toString()
            ),
            defaultQuery = Requests.defaultQuery,
            moshi = JsonHelper.defaultMoshi,
            parseType = C2CWithdrawReceivedAmountCalculatePayload::class.java,
            timeout = 12000L,
            dispatcher = Dispatchers.IO,
        )

    // Sent with a JSON content-type, but the body is built from string pairs
    suspend fun submitC2cWithdraw(bankCardId: Long, withdrawAccountCents: Long): ApiResult<Empty> =
        Requests.postJson(
            path = "/napp/account/asset/c2c_withdraw",
            body = listOf(
                "bankcard_id" to bankCardId.toString(),
                "epay_money" to withdrawAccountCents.toString(),
                "term" to "APP"
            ),
            responseType = Empty::class.java
        )

    /**
     * Unlike submitC2cWithdraw, the body map keeps bankCardId and the cents amount as Long values
     * instead of converting them to strings. term is fixed to "APP". The response is parsed into
     * C2cWithdrawCreatePayload.
     */
    suspend fun createWithdrawOrder(
        bankCardId: Long,
        withdrawAccountCents: Long,
    ): ApiResult<C2cWithdrawCreatePayload> =
        Requests.postJson(
            path = "/napp/account/wallet/withdraw/create",
            body = mapOf(
                "bankcard_id" to bankCardId,
                "epay_money" to withdrawAccountCents,
                "term" to "APP"
            ),
            responseType = C2cWithdrawCreatePayload::class.java
        )

    /**
     * The form body combines comma-joined order ids and agreement URLs with the beneficiary bank
     * details exactly as passed in. None of the strings, including currency, is checked before
     * sending, and term is fixed to "APP".
     */
    suspend fun submitOverseaWithdraw(
        projectOrderIds: List<String>,
        agreementUrls: List<String>,
        bankCardNo: String,
        bankName: String,
        beneficiaryUserName: String,
        bankAddress: String,
        beneficiaryAddress: String,
        swiftCode: String,
        currency: String,
    ): ApiResult<Empty> =
        Requests.request(
            method = HttpMethod.POST,
            path = "/napp/account/asset/oversea_withdraw",
            userId = LoginManager.userId,
            sessionId = LoginManager.sessionId,
            themeMode = ConfigRepository.getThemeMode(),
            body = Requests.pairsToBody(
                listOf(
                    "project_order_ids" to projectOrderIds.joinToString(","),
                    "term" to "APP",
                    "agreement_urls" to agreementUrls.joinToString(","),
                    "bankcard_no" to bankCardNo,
                    "bankcard_username" to beneficiaryUserName,
                    "bankcard_name" to bankName,
                    "bankcard_no" to bankCardNo,
                    "bank_address" to bankAddress,
                    "beneficiary_address" to beneficiaryAddress,
                    "swfit_code" to swiftCode,
                    "currency" to currency
                )
            ),
            defaultQuery = Requests.defaultQuery,
            moshi = JsonHelper.defaultMoshi,
            parseType = Empty::class.java,
            timeout = 12000L,
            dispatcher = Dispatchers.IO,
        )
}
