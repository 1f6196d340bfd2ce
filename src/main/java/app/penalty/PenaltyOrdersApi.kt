/*
 * Fetches one page of orders tied to a penalty id. It sends a GET with the shared login, theme and
 * 12-second timeout values. Paging values and the penalty id go out as string query parameters.
 */
package app.penalty

import app.http.HttpMethod
import app.network.ApiResult
import app.network.Requests
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import com.netease.huajia.order_penalty.model.PenaltyOrdersPayload

object PenaltyOrdersApi {
    /**
     * The page and page size are sent unvalidated as decimal strings.
     */
    suspend fun fetchPenaltyOrders(
        penaltyId: String,
        page: Int,
        pageSize: Int
    ): ApiResult<PenaltyOrdersPayload> {
        return Requests.request<PenaltyOrdersPayload>(
            path = "/napp/account/punish/ddl_orders_detail",
            method = HttpMethod.GET,
            query = listOf(
                "page_size" to pageSize.toString(),
                "page" to page.toString(),
                "punish_id" to penaltyId,
            ),
            userId = LoginManager.userId,
            sessionId = LoginManager.sessionId,
            themeMode = ConfigRepository.getThemeMode(),
            timeoutMs = 12_000,
        )
    }
}
