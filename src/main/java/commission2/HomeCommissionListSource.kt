/*
 * Pages home commissions for one fixed filter set. Each page load sends the stored filters, page
 * number and page size to the list API, then wraps the returned commissions into a paging result.
 */
package commission2

import androidx.paging.PagingSource
import com.netease.huajia.projects.model.HomeCommission
import com.netease.huajia.utilities_app.network.paging.EmptyAwarePageSource

internal class HomeCommissionListSource(
    private val orderBy: String?,
    private val typeIds: List<String>?,
    private val artworkPurpose: String?,
    private val deliveryTime: String?,
    private val minBudgetCents: Long?,
    private val maxBudgetCents: Long?,
    private val quicklyOptionsQuery: Map<String, String>?,
    private val payMethods: List<String>?,
    private val buyerTypes: List<String>?
) : EmptyAwarePageSource<HomeCommission>() {

    override suspend fun fetchPage(
        page: Int,
        pageSize: Int
    ): PagingSource.LoadResult<Int, HomeCommission> {
        // Every call resends all the constructor filters, which are read-only. Changing a filter
        // therefore needs a new source instance.
        val response = HomeCommissionApi.requestCommissionList(
            page = page,
            pageSize = pageSize,
            orderBy = orderBy,
            typeIds = typeIds,
            artworkPurpose = artworkPurpose,
            deliveryTime = deliveryTime,
            payMethods = payMethods,
            buyerTypes = buyerTypes,
            minBudgetCents = minBudgetCents,
            maxBudgetCents = maxBudgetCents,
            quicklyOptionsQuery = quicklyOptionsQuery
        )
        // Unwraps the API result before reading its data, which may be null.
        val payload = response.unwrapResult().data
        // A missing payload or a missing list gives an empty page rather than an error.
        val commissions = payload?.commissions ?: emptyList()
        return createPage(data = commissions, currentPage = page)
    }
}
