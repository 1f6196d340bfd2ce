/*
 * Pages an account's complete order history, with no kind, role or status filter, twelve orders
 * per page, cached in viewModelScope. The account id comes from applyLaunchArgs, which must run
 * before the first page loads, because the paging source reads the lateinit field on every fetch.
 */
package order.history

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import orderhistory.OrderHistoryApi
import app.paging.PagingConfigs
import app.route.OrderHistoryNavigator
import com.netease.huajia.order_history.model.OrderHistoryPayload
import com.netease.huajia.utilities_app.network.paging.PagingKeyPageSource
import androidx.paging.Pager
import androidx.paging.PagingSource
import androidx.paging.cachedIn

class OrderHistoryViewModel : ViewModel() {

    companion object

    /**
     * Unset until applyLaunchArgs runs; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var nimAccountId: String

    inner class OrderHistoryPagingSource : PagingKeyPageSource<OrderHistoryPayload.Order>() {
        override suspend fun fetchPage(
            page: Int,
            pageSize: Int
        ): PagingSource.LoadResult<Int, OrderHistoryPayload.Order> {
            val response = OrderHistoryApi.fetchOrderHistory(
                nimAccountId = nimAccountId,
                page = page,
                pageSize = pageSize
            ).unwrapResult()
            val data = response.data!!
            return pageOf(data.orders, page, data)
        }
    }

    val orderHistory = Pager(
        PagingConfigs.createConfig(12),
        pagingSourceFactory = { OrderHistoryPagingSource() }
    ).flow.cachedIn(viewModelScope)

    /**
     * Only stores the id; pages already loaded are not refreshed by a later call.
     */
    fun applyLaunchArgs(launchArgs: OrderHistoryNavigator.OrderHistoryArgs) {
        this.nimAccountId = launchArgs.nimAccountId
    }
}
