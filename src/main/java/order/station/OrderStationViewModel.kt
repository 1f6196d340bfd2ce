/*
 * Drives the order station screen. start builds five status tabs once, and loadOrdersSummary
 * fetches counts to choose the opening tab and load state. Two Pager flows page orders through
 * seller and buyer list sources. stationUiState is lateinit and set only in start, yet both flows'
 * source factories read it, so start must run before either flow is collected. Each source learns
 * from isRefreshing whether to load the summary, and its page callbacks write remarks and star
 * states into shared repositories and set the refreshing flag.
 */
package order.station

import android.content.Context
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.cachedIn
import app.layout.Tab
import app.loadable.LoadState
import app.network.AlertResult
import app.network.OkResponse
import app.order.file.OrderFilterType
import app.order.file.OrderRemarkStatus
import app.order.file.OrderStarFilter
import app.order.file.OrderStarStatus
import app.orderlist.BuyerOrderListSource
import app.orderlist.SellerOrderListSource
import app.paging.PagingConfigs
import app.route.OrderRoutes.OrderListArg
import app.route.OrderRoutes.OrderStatusFilter
import app.route.OrderRoutes.OrderType
import com.netease.huajia.R
import com.netease.huajia.product_order_list.model.Order
import com.netease.huajia.product_order_list.model.OrderListResponse
import com.netease.huajia.product_order_list.model.UserOrdersSummaryPayload
import kotlinx.coroutines.flow.Flow
import order.OrderApi
import ordering.OrderBy
import orders.repository.ProductOrderRemarkRepository
import orders.repository.ProductOrderStarRepository

class OrderStationViewModel : OrderListViewModel() {

    /**
     * Makes start run once per view model, so tabs survive repeated calls while the view model
     * lives.
     */
    private var started = false

    lateinit var stationUiState: OrderStationUIState
    val filters = FilterValues()
    val sortState = SortState()

    /**
     * Only the first tab's label depends on the order type (bought or sold); every tab id comes
     * from OrderStatusFilter, and PRE_START starts selected.
     */
    private fun initTabs(context: Context, launchArgs: OrderListArg) {
        stationUiState = OrderStationUIState(
            initTabs = listOf(
                Tab(
                    id = OrderStatusFilter.PRE_START.id,
                    name = context.getString(

                        when (launchArgs.orderType) {
                            OrderType.BOUGHT -> R.string.order_type_bought
                            OrderType.SOLD -> R.string.order_type_sold
                        }
                    )
                ),
                Tab(
                    id = OrderStatusFilter.PROCESSING.id,
                    name = context.getString(R.string.status_processing)
                ),
                Tab(
                    id = OrderStatusFilter.WAIT_TO_REVIEW.id,
                    name = context.getString(R.string.status_wait_to_review)
                ),
                Tab(
                    id = OrderStatusFilter.FINISH.id,
                    name = context.getString(R.string.status_finish)
                ),
                Tab(
                    id = OrderStatusFilter.SHUTDOWN.id,
                    name = context.getString(R.string.status_shutdown)
                )
            ),
            initSelectedTabId = OrderStatusFilter.PRE_START.id,
            orderType = launchArgs.orderType,
        )
    }

    /**
     * Source factory for ordersPagingFlow. Filter values are read only on the processing tab;
     * other tabs pass null for both orderBy and the starred filter. An id that matches no enum
     * entry also gives null.
     */
    private fun buildOrdersParams(): PagingSource<Int, Order> {
        val selectedTabId = stationUiState.getSelectedTab()

        val orderTypeId = if (stationUiState.isProcessingTab()) {
            filters.values[OrderFilterType.ORDER_TYPE.id]
        } else null
        val orderBy = orderTypeId?.let {
            OrderBy.values().find { t ->
                t.id == it
            }
        }

        val orderStarFilterId = if (stationUiState.isProcessingTab()) {
            filters.values[OrderFilterType.STARRED_TYPE.id]
        } else null
        val orderStarFilter = orderStarFilterId?.let {
            OrderStarFilter.values().find { t ->
                t.id == it
            }
        }

        return SellerOrderListSource(
            ovs = false,
            orderStage = selectedTabId,
            orderBy = orderBy,
            starredType = orderStarFilter,
            shouldLoadOrdersSummary = stationUiState.isRefreshing(),
            onOrdersSummaryLoaded = { onSummaryUpdated(it) },
            onPageLoaded = { page, response ->
                onOrdersLoaded(page, response)
            })
    }

    /**
     * Source factory for summaryPagingFlow; the sort from sortState applies only on the processing
     * tab, and three further arguments are passed as null by position.
     */
    private fun buildSummaryParams(): PagingSource<Int, Order> {
        val selectedTabId = stationUiState.getSelectedTab()
        val orderBy = if (stationUiState.isProcessingTab()) {
            sortState.selected.value.id.let {
                OrderBy.values().find { t ->
                    t.id == it
                }
            }
        } else null

        return BuyerOrderListSource(
            selectedTabId,
            orderBy,
            null,
            null,
            null,
            shouldLoadOrdersSummary = stationUiState.isRefreshing(),
            onOrdersSummaryLoaded = { onSummaryReceived(it) },
            onPageLoaded = { page, response ->
                onSummaryPageLoaded(page, response)
            })
    }

    private fun onSummaryUpdated(ordersSummary: UserOrdersSummaryPayload) {
        stationUiState.updateSummary(ordersSummary)
    }

    private fun onSummaryReceived(ordersSummary: UserOrdersSummaryPayload) {
        stationUiState.updateSummary(ordersSummary)
    }

    /**
     * Maps are keyed by orderId, so a repeated id keeps its last entry; a null isStarred counts as
     * not starred. The page number is not used.
     */
    private fun onOrdersLoaded(page: Int, resp: OrderListResponse) {
        val map: MutableMap<String, OrderRemarkStatus> = mutableMapOf()
        resp.orderList.forEach {
            map[it.orderId] = OrderRemarkStatus(
                orderId = it.orderId, remark = it.remark
            )
        }
        ProductOrderRemarkRepository.updateRemarks(map)

        val starStatusMap = mutableMapOf<String, OrderStarStatus>()
        resp.orderList.forEach {
            starStatusMap[it.orderId] = OrderStarStatus(
                orderId = it.orderId,
                starred = it.isStarred == true
            )
        }
        ProductOrderStarRepository.updateStarred(starStatusMap)
        // After every loaded page the refreshing flag is left true.
        stationUiState.setRefreshing(true)
    }

    private fun onSummaryPageLoaded(page: Int, response: OrderListResponse) {
        stationUiState.setRefreshing(true)
    }

    fun start(context: Context, launchArgs: OrderListArg) {
        if (started) {
            return
        }
        started = true
        initTabs(context, launchArgs)
    }

    /**
     * Tab choice: a pre-start count above 0 selects PRE_START; otherwise a nonzero processing
     * count selects PROCESSING, else PRE_START. Null counts count as 0, so preStart null with
     * processing 3 selects PROCESSING. On an alert, only the message and a retryable error state
     * are set and the tab is unchanged.
     */
    suspend fun loadOrdersSummary() {
        when (val result = OrderApi.getOrderSummary(
            orderType = stationUiState.orderType,
            returnPreStartCount = true,
            returnProcessingCount = true,
            returnPendingReviewInfo = true,
        )) {
            is OkResponse -> {
                // Throws if an OkResponse carries null data.
                val data = result.data!!
                if ((data.preStartCount ?: 0) <= 0) {
                    if ((data.processingCount ?: 0) != 0) {
                        stationUiState.selectedTabIdState.value =
                            OrderStatusFilter.PROCESSING.id
                    } else {
                        stationUiState.selectedTabIdState.value =
                            OrderStatusFilter.PRE_START.id
                    }
                } else {
                    stationUiState.selectedTabIdState.value =
                        OrderStatusFilter.PRE_START.id
                }
                stationUiState.updateSummary(ordersSummary = data)
                stationUiState.setLoadState(
                    value = LoadState.LOADED
                )
                stationUiState.setRefreshing(false)
            }

            is AlertResult -> {
                stationUiState.setErrorMessage(result.message)
                stationUiState.setLoadState(LoadState.ERROR_CAN_BE_RETRIED)
            }
        }
    }

    /**
     * Built when the view model is created, but sources are made only on collection, which is when
     * stationUiState is first read.
     */
    var ordersPagingFlow: Flow<PagingData<Order>> = Pager(
        config = PagingConfigs.createConfig(itemsOnScreen = 5),
        pagingSourceFactory = {
            buildOrdersParams()
        }
    ).flow.cachedIn(viewModelScope)
        private set

    val summaryPagingFlow = Pager(
        config = PagingConfigs.createConfig(itemsOnScreen = 5),
        pagingSourceFactory = {
            buildSummaryParams()
        }
    ).flow.cachedIn(viewModelScope)
}
