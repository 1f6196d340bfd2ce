/*
 * Reads trade history, either as a paged list or as one entry by id, through GET requests that
 * carry the current user id, session id and theme mode. The list call is what BillingPagingSource
 * uses for each page it loads.
 */
package wallet

import app.collections.nonNullSecondPairs
import app.network.ApiResult
import app.network.Requests.get
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import com.netease.huajia.wallet.model.Billing
import com.netease.huajia.wallet.model.BillingType
import com.netease.huajia.wallet.network.response.WalletBillingsPayload

object TradeHistoryApi {
    suspend fun fetchBillings(
        type: BillingType?,
        pageSize: Int,
        page: Int
    ): ApiResult<WalletBillingsPayload> {
        return get(
            url = "/napp/trade/trade_history/list",
            queries = nonNullSecondPairs(
                listOf(
                    "trade_type" to type?.id,
                    "page_size" to pageSize.toString(),
                    "page" to page.toString()
                )
            ),
            userId = LoginManager.userId,
            sessionId = LoginManager.sessionId,
            themeMode = ConfigRepository.getThemeMode(),
            clazz = WalletBillingsPayload::class.java
        )
    }

    /**
     * The billing id is sent as the history_id query, and the reply is parsed straight into a
     * Billing.
     */
    suspend fun fetchBillingDetail(
        billingId: String,
    ): ApiResult<Billing> {
        return get(
            url = "/napp/trade/trade_history/detail",
            queries = listOf(
                "history_id" to billingId
            ),
            userId = LoginManager.userId,
            sessionId = LoginManager.sessionId,
            themeMode = ConfigRepository.getThemeMode(),
            clazz = Billing::class.java
        )
    }
}
