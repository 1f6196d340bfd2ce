/*
 * Builds GET requests for the home commission list and its filter options. Both read the login
 * user id, session id and theme mode when called.
 */
package commission2

import app.collections.nonNullSecondPairs
import app.http.HttpMethod
import app.network.ApiResult
import app.network.Requests
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import com.netease.huajia.lanrarex.model.CommissionFilterPayloads
import com.netease.huajia.lanrarex.model.HomeCommissionListPayload

object HomeCommissionApi {
    suspend fun requestCommissionList(
        page: Int,
        pageSize: Int,
        orderBy: String?,
        typeIds: List<String>?,
        artworkPurpose: String?,
        deliveryTime: String?,
        payMethods: List<String>?,
        buyerTypes: List<String>?,
        minBudgetCents: Long?,
        maxBudgetCents: Long?,
        quicklyOptionsQuery: Map<String, String>?
    ): ApiResult<HomeCommissionListPayload> {
        // Unset filters stay as null values here. List filters are comma-joined, so typeIds
        // ["3","7"] becomes "3,7", and an empty list becomes an empty string rather than null.
        val query = mutableListOf<Pair<String, String?>>(
            "page" to page.toString(),
            "npp" to pageSize.toString(),
            "type_ids" to typeIds?.joinToString(","),
            "artwork_purpose" to artworkPurpose,
            "deadline" to deliveryTime,
            "order_by" to orderBy,
            "min_budget" to minBudgetCents?.toString(),
            "max_budget" to maxBudgetCents?.toString(),
            "pay_method_limit" to payMethods?.joinToString(","),
            "buyer_types" to buyerTypes?.joinToString(",")
        )

        // Quick-option entries go after the fixed keys. A key that matches one above is added as a
        // second pair instead of replacing it.
        quicklyOptionsQuery?.forEach { (k, v) ->
            query.add(k to v)
        }

        return Requests.request(
            HttpMethod.GET, "/napp/commission/commission/list", query.nonNullSecondPairs(), LoginManager.userId, LoginManager.sessionId,
            ConfigRepository.themeMode, null, emptyList(), HomeCommissionListPayload::class.java, 12000L, broadcastHome = false,
        )
    }

    /**
     * This request takes no filters. Its query list is empty, and only the session values change
     * between calls.
     */
    suspend fun requestCommissionFilters(): ApiResult<CommissionFilterPayloads> {
        return Requests.request(
            HttpMethod.GET, "/napp/commission/commission/filters", emptyList(), LoginManager.userId, LoginManager.sessionId,
            ConfigRepository.themeMode, null, emptyList(), CommissionFilterPayloads::class.java, 12000L, broadcastHome = false,
        )
    }
}
