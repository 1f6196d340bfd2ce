/*
 * Loads one page of commission search results for a fixed keyword and a fixed set of filters, so
 * changing a filter means building a new source. fetchPage passes the stored values to
 * SearchApi.searchCommissions, unwraps the response through UniquePagingSource.unwrapResult and
 * turns the commissions into a page result with pageOf.
 */
package search.vm

import androidx.paging.PagingSource.LoadResult
import app.search.api.SearchApi
import com.netease.huajia.projects.model.HomeCommission
import com.netease.huajia.utilities_app.network.paging.EmptyAwarePageSource
import com.netease.huajia.utilities_app.network.paging.UniquePagingSource

class CommissionSearchListSource(
    private val searchKeyword: String,
    private val orderBy: String?,
    private val typeIds: List<String>?,
    private val artworkPurpose: String?,
    private val deliveryTime: String?,
    private val minBudgetCents: Long?,
    private val maxBudgetCents: Long?,
    private val quicklyOptionsQuery: Map<String, String>?,
    private val payMethods: List<String>?,
    private val buyerTypes: List<String>?,
) : EmptyAwarePageSource<HomeCommission>() {

    @Throws(UniquePagingSource.LoadPageError::class)
    override suspend fun fetchPage(
        page: Int,
        pageSize: Int,
    ): LoadResult<Int, HomeCommission> {
        // A null orderBy is sent as an empty string; every other nullable filter is passed through
        // unchanged.
        val response = SearchApi.searchCommissions(
            keyword = searchKeyword,
            page = page,
            pageSize = pageSize,
            orderBy = orderBy.orEmpty(),
            typeIds = typeIds,
            artworkPurpose = artworkPurpose,
            deliveryTime = deliveryTime,
            payMethods = payMethods,
            buyerTypes = buyerTypes,
            minBudgetCents = minBudgetCents,
            maxBudgetCents = maxBudgetCents,
            quicklyOptionsQuery = quicklyOptionsQuery,
        )
        // When the unwrapped data or its commissions list is null, an empty list is paged for the
        // requested page number.
        val data = UniquePagingSource.unwrapResult(response).data
        return (data?.commissions ?: emptyList()).pageOf(page)
    }
}
