/*
 * Renders a seller's paged order list as a lazy column and wires each row's actions to the order
 * view model, navigation helpers and the parent's callbacks. A one-time effect collects the view
 * model's event stream for as long as the list is composed, turning events into toasts,
 * order-detail navigation, or a scroll to the top followed by a paging refresh. Each row merges
 * the paged order with star and remark overrides held in two repositories, so local edits show
 * before the page reloads. Dialog visibility lives in mutable state on the view model's uiState:
 * row clicks set it, and the dialog composable at the end reads and clears it.
 */
package app.orderlist2

import androidx.compose.foundation.background
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems
import app.common.showToast
import app.dialog.showLoadingDialog
import app.layout.LazyVerticalFooterItem
import app.layout.ListPageLoader
import app.loadable.defaultLoading
import app.route.OrderNavigator2
import app.theme.AppTheme
import app.ui.spacer.FilledGroupSpacer
import com.netease.huajia.product_order_list.model.Order
import com.netease.huajia.route.UserDetailRouter
import kotlinx.coroutines.launch
import order.station.OrderListEvent
import order.station.OrderListViewModel
import orders.repository.ProductOrderRemarkRepository
import orders.repository.ProductOrderStarRepository
import product.orders.dialog.showUnknownOrderStatusDialog

/**
 * isSelectMode only switches SellerOrderListItem into its simple mode, and both callbacks receive
 * the row's orderId.
 */
@Composable
fun SellerOrderList(
    isSelectMode: Boolean,
    orderList: LazyPagingItems<Order>,
    onSeeReviewDetailClicked: (orderId: String) -> Unit,
    onReviewOrderClicked: (orderId: String, purchaseEntity: Int?) -> Unit,
    orderViewModel: OrderListViewModel = viewModel()
) {
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    val lazyListState = rememberLazyListState()
    // Keyed on Unit, so the collector starts once when this composable enters composition and is
    // cancelled when it leaves; recomposition does not restart it.
    LaunchedEffect(Unit) {
        orderViewModel.events().collect { event ->
            when (event) {
                is OrderListEvent.Toast -> {
                    showToast(context = context, msg = event.msg)
                }
                is OrderListEvent.RouteOrderDetail -> {
                    OrderNavigator2.openOrderDetail(context, event.orderId)
                }
                is OrderListEvent.RouteOrderReview -> {}
                is OrderListEvent.RefreshPage -> {
                    // animateScrollToItem suspends until the scroll finishes, so the refresh is
                    // requested only after the list is back at the top.
                    if (event.needScrollToTop) {
                        lazyListState.animateScrollToItem(0)
                    }
                    orderList.refresh()
                }
            }
        }
    }
    ListPageLoader(orderList) {
        // Row keys are read with peek, which reads an item without telling paging it was accessed.
        // contentType 1 marks order rows and 2 the footer, so the column reuses compositions only
        // between rows of the same kind.
        LazyColumn(state = lazyListState) {
            // orders
            items(
                count = orderList.itemCount,
                key = { index -> orderList.peek(index)!!.pagingItemId },
                contentType = {
                    1
                }) { index ->
                val order = orderList[index]
                // A null item is a placeholder for a position not loaded yet, and the row renders
                // nothing until the data arrives.
                if (order == null) return@items
                // The first row gets a 1 dp divider at 12% onSurface alpha, and every later row is
                // separated by FilledGroupSpacer instead.
                if (index == 0) {
                    Spacer(
                        Modifier
                            .fillMaxWidth()
                            .height(1.dp)
                            .background(AppTheme.colors.onSurface.copy(alpha = 0.12f))
                    )
                } else {
                    FilledGroupSpacer()
                }
                // observeAsState yields null until the LiveData emits, and in that case the
                // order's own isStarred is used.
                val starredOrders by ProductOrderStarRepository.starred.observeAsState()
                val isOrderSelected by remember {
                    derivedStateOf {
                        // A repository entry wins over the paged value. For example, isStarred
                        // true with a map entry whose starred is false gives false. Comparing with
                        // true makes a null result count as not starred.
                        val orderStarStatus = starredOrders?.get(order.orderId)
                        val starStatus = if (orderStarStatus != null) orderStarStatus.starred else order.isStarred
                        starStatus == true
                    }
                }
                val orderRemark by ProductOrderRemarkRepository.remarks.observeAsState()
                // The remark follows the same override rule, except that a map entry whose remark
                // is null still falls back to order.remark through the elvis operator.
                val remarkText by remember {
                    derivedStateOf {
                        orderRemark?.get(order.orderId)?.remark ?: order.remark
                    }
                }
                // The remark click stores a copy of the order carrying the remark currently shown.
                // onModifyPriceClicked toggles the star using the merged value, onSelectionChanged
                // opens the user detail page for the given uid, and onBuyerClicked passes
                // previewService to pagingState.select.
                SellerOrderListItem(
                    isSimpleMode = isSelectMode,
                    order = order,
                    selected = isOrderSelected,
                    label = remarkText,
                    onAcceptOrderClicked = {
                        scope.launch {
                            // This is launched in the composition-bound scope, so the call is
                            // cancelled if the list leaves composition.
                            orderViewModel.routeOrderDetail(order.orderId)
                        }
                    },
                    onSeeReviewDetailClicked = {
                        onSeeReviewDetailClicked(order.orderId)
                    },
                    onReviewOrderClicked = { purchaseEntity ->
                        onReviewOrderClicked(order.orderId, purchaseEntity)
                    },
                    onSelectionChanged = { uid ->
                        UserDetailRouter.openUserDetail(
                            context = context,
                            fromPage = UserDetailRouter.FromPage.PRODUCT_ORDER,
                            uid = uid,
                        )
                    },
                    onRemarkClicked = {
                        orderViewModel.uiState.currentRemarkOrder.value = order.copy(remark = remarkText)
                    },
                    onModifyPriceClicked = {
                        orderViewModel.starOrder(order.orderId, !isOrderSelected)
                    },
                    onBuyerClicked = {
                        orderViewModel.pagingState.select(order.previewService)
                    },
                    onItemClick = {
                        if (order.status == null) {
                            // An order with no status is not routed. Instead, this sets the flag
                            // that ProductOrderListPageDialogs reads to show the unknown-status
                            // dialog.
                            orderViewModel.uiState.showUnSupportStatusDialog.value = true
                        } else {
                            scope.launch {
                                orderViewModel.routeOrderDetail(order.orderId)
                            }
                        }
                    }
                )
            }
            // footer
            if (orderList.itemCount > 0) {
                // The fixed key stays apart from order keys. The footer appears only once at least
                // one order is loaded, shows the list's load state, and retries through
                // orderList.retry.
                item(key = "eJDuGyTVEiamRWWoD9iiqlLlwxHkJk5w", contentType = 2) {
                    val loadState = orderList.loadState
                    LazyVerticalFooterItem(
                        loadState = loadState,
                        performRetry = orderList::retry
                    )
                }
            }
        }
        // The full-page loading indicator appears only when a refresh runs with an empty list, so
        // refreshing a filled list keeps its rows visible without it.
        if (orderList.loadState.refresh is LoadState.Loading && orderList.itemCount == 0) {
            defaultLoading(vertical = true)
        }
    }
    // dialogs driven by the view model's UI state
    ProductOrderListPageDialogs(viewModel = orderViewModel)
}

@Composable
private fun ProductOrderListPageDialogs(viewModel: OrderListViewModel) {
    // The same MutableState is passed to the dialog and cleared on dismiss, so the dialog stays up
    // until it is dismissed.
    val showState = viewModel.uiState.showUnSupportStatusDialog
    showUnknownOrderStatusDialog(shouldShow = showState, onDismiss = { showState.value = false })
    // Reading .value here recomposes this function whenever the view model's loading flag changes.
    showLoadingDialog(viewModel.uiState.showLoadingDialog.value)
}
