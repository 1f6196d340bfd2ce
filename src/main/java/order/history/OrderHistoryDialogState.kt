/*
 * Pages one account's finished or terminated orders for a dialog, filtered by the given order
 * kinds and roles, and tracks which order is selected. The Pager creates a fresh paging source for
 * each load, and that source calls the order-history API once per page. Loading page one also
 * preselects the order whose id equals initOrderId. The paged flow is cached in viewModelScope, so
 * collectors share loaded pages while the view model lives.
 */
package order.history

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import orderhistory.OrderHistoryApi
import app.paging.PagingConfigs
import com.netease.huajia.order_history.model.OrderHistoryPayload
import com.netease.huajia.utilities_app.network.paging.PagingKeyPageSource
import trade.OrderStatus2
import trade.UserRole
import androidx.paging.Pager
import androidx.paging.PagingSource
import androidx.paging.cachedIn
import ordertype.ProjectKind
import androidx.compose.runtime.mutableStateOf

class OrderHistoryDialogState(
    private val nimAccountId: String,
    private val orderTypes: List<ProjectKind>,
    private val myRolls: List<UserRole>?,
    private val initOrderId: String
) : ViewModel() {

    /**
     * Null when the opening order is not on page one; reset each time page one reloads, which
     * discards any selection made before.
     */
    val selectedOrder = mutableStateOf<OrderHistoryPayload.Order?>(null)

    inner class OrderHistoryDialogPagingSource :
        PagingKeyPageSource<OrderHistoryPayload.Order>() {
        override suspend fun fetchPage(
            page: Int,
            pageSize: Int
        ): PagingSource.LoadResult<Int, OrderHistoryPayload.Order> {
            val response = OrderHistoryApi.fetchOrderHistory(
                nimAccountId = nimAccountId,
                page = page,
                pageSize = pageSize,
                orderTypes = orderTypes,
                myRolls = myRolls,
                orderStatus = listOf(OrderStatus2.FINISH, OrderStatus2.TERMINATED)
            ).unwrapResult()

            if (page == 1) {
                // Preselect the order the dialog was opened for
                selectedOrder.value = response.data!!.orders.firstOrNull { it.orderId == initOrderId }
            }

            val data = response.data!!

            return pageOf(data.orders, page, data)
        }
    }

    /**
     * Twelve orders per page, via the shared paging config helper.
     */
    val orderHistory = Pager(
        PagingConfigs.createConfig(12),
        pagingSourceFactory = { OrderHistoryDialogPagingSource() }
    ).flow.cachedIn(viewModelScope)
}
