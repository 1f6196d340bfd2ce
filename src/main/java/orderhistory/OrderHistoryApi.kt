/*
 * Fetches one page of the signed-in user's cooperation order list with a GET request and returns
 * the parsed OrderHistoryPayload wrapped in ApiResult. The page number and page size are always
 * sent. Each optional filter becomes a query parameter only when it is given, and list filters
 * only when they are non-empty. The login user id, session id and theme mode are read from their
 * singletons at call time, not passed in.
 */
package orderhistory

import app.http.HttpMethod2
import app.json.JsonHelper
import app.network.ApiResult
import app.network.Requests
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import com.netease.huajia.order_history.model.OrderHistoryPayload
import kotlinx.coroutines.Dispatchers
import ordertype.ProjectKind
import trade.OrderStatus2
import trade.UserRole

object OrderHistoryApi {
    suspend fun fetchOrderHistory(
        userId: String? = null,
        nimAccountId: String? = null,
        page: Int,
        pageSize: Int,
        orderTypes: List<ProjectKind>? = null,
        myRolls: List<UserRole>? = null,
        orderStatus: List<OrderStatus2>? = null,
        getOrdersIncludePaid: Boolean? = null,
    ): ApiResult<OrderHistoryPayload> {
        // Builds the parameters in order, e.g. page=2, pageSize=20 and ProjectKinds with ids 1 and
        // 3 give [("page","2"), ("page_size","20"), ("order_type","1,3")].
        val query = buildList {
            add("page" to page.toString())
            add("page_size" to pageSize.toString())
            if (userId != null) {
                add("uid" to userId)
            }
            if (nimAccountId != null) {
                add("accid" to nimAccountId)
            }
            // An empty list is treated like null, so the parameter is left out instead of being
            // sent with an empty value.
            if (!orderTypes.isNullOrEmpty()) {
                add("order_type" to orderTypes.joinToString(",") { it.id.toString() })
            }
            if (!myRolls.isNullOrEmpty()) {
                add("my_role" to myRolls.joinToString(",") { it.id })
            }
            if (!orderStatus.isNullOrEmpty()) {
                add("result_status" to orderStatus.joinToString(",") { it.id.toString() })
            }
            // Three states: true sends "1", false sends "0" and null omits the parameter.
            if (getOrdersIncludePaid != null) {
                add("get_payed_order" to if (getOrdersIncludePaid) "1" else "0")
            }
        }
        // A null default query falls back to an empty one, and Dispatchers.IO is passed into the
        // request.
        return Requests.request(
            HttpMethod2.GET,
            "/napp/chat/cooperation/list",
            query,
            LoginManager.userId,
            LoginManager.sessionId,
            ConfigRepository.themeMode,
            null,
            Requests.getDefaultQuery().orEmpty(),
            OrderHistoryPayload::class.java,
            12000L,
            JsonHelper.defaultMoshi,
            Dispatchers.IO,
            true,
            true,
            null,
            false,
            null,
        )
    }
}
