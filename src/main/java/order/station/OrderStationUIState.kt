/*
 * Holds the order station's tabs, selected tab, dialog and loading flags as Compose state, seeded
 * from the constructor values. The selected tab id is mapped back to an OrderStatusFilter, which
 * decides whether sorting applies. updateSummary rewrites tab badges from a fetched summary. Load
 * state, error text and the refresh flag are reached through getters and setters.
 */
package order.station

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import app.layout.Tab
import app.loadable.LoadState
import app.route.OrderRoutes.OrderStatusFilter
import app.route.OrderRoutes.OrderType
import com.netease.huajia.product_order_list.model.UserOrdersSummaryPayload

/**
 * As a data class, equals, hashCode and copy use only the three constructor values. The states
 * below are never compared, and a copy gets fresh states seeded again from the initial values.
 */
data class OrderStationUIState(
    private val initTabs: List<Tab>,
    private val initSelectedTabId: String,
    val orderType: OrderType,
) {
    val tabsState: MutableState<List<Tab>> = mutableStateOf(initTabs)
    val selectedTabIdState: MutableState<String> = mutableStateOf(initSelectedTabId)
    val loadingState: MutableState<Boolean> = mutableStateOf(false)
    // Whether the sort (bought) or filter (sold) dialog is shown.
    val dialogVisible: MutableState<Boolean> = mutableStateOf(false)
    private val loadState: MutableState<LoadState> = mutableStateOf(LoadState.LOADING)
    private val errorMessage: MutableState<String> = mutableStateOf("")
    private val ordersSummary: MutableState<UserOrdersSummaryPayload?> = mutableStateOf(null)
    private val refreshing: MutableState<Boolean> = mutableStateOf(false)

    private fun setOrdersSummary(value: UserOrdersSummaryPayload) {
        ordersSummary.value = value
    }

    /**
     * Throws if the selected id matches no OrderStatusFilter, so every id stored here must be a
     * filter id.
     */
    fun getSelectedTab() = OrderStatusFilter.values().firstOrNull { it.id == selectedTabIdState.value }!!

    fun isRefreshing(): Boolean {
        return refreshing.value
    }

    fun getLoadState(): LoadState {
        return loadState.value
    }

    fun getErrorMessage(): String {
        return errorMessage.value
    }

    fun isProcessingTab(): Boolean {
        // The when has no else, so a new filter constant will not compile until it is listed here.
        return when (getSelectedTab()) {
            OrderStatusFilter.ALL -> false
            OrderStatusFilter.PRE_START -> false
            OrderStatusFilter.PROCESSING -> true
            OrderStatusFilter.FINISH -> false
            OrderStatusFilter.SHUTDOWN -> false
            OrderStatusFilter.WAIT_TO_REVIEW -> false
        }
    }
    // Sorting and filtering apply only on the processing tab (see OrderStationViewModel), so
    // their entrance shows only there.
    val isSortEnabled: Boolean
        get() = isProcessingTab()

    fun setRefreshing(value: Boolean) {
        refreshing.value = value
    }

    fun setLoadState(value: LoadState) {
        loadState.value = value
    }

    fun setErrorMessage(value: String) {
        errorMessage.value = value
    }

    fun updateSummary(ordersSummary: UserOrdersSummaryPayload) {
        setOrdersSummary(ordersSummary)
        // A tab whose id is not a filter makes the !! throw. For example, a null preStartCount
        // gives the pre-start tab a badge of 0. A null hasOrderToReview hides the review dot.
        tabsState.value = tabsState.value.map {
            when (OrderStatusFilter.values().firstOrNull { status ->
                status.id == it.id
            }!!) {
                OrderStatusFilter.ALL -> it
                OrderStatusFilter.PRE_START -> it.copy(badgeCount = ordersSummary.preStartCount ?: 0)
                OrderStatusFilter.PROCESSING -> it.copy(badgeCount = ordersSummary.processingCount ?: 0)
                OrderStatusFilter.FINISH -> it
                OrderStatusFilter.SHUTDOWN -> it
                OrderStatusFilter.WAIT_TO_REVIEW -> it.copy(showBadgeWithoutCount = ordersSummary.hasOrderToReview == true)
            }
        }
    }
}
