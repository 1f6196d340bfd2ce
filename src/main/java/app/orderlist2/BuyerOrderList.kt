/*
 * Shows a buyer's paged order list with a once-a-second ticker that refreshes payment countdowns
 * on unpaid orders. Row clicks are passed to the view model, and the view model's event stream
 * feeds back into toasts, navigation and list refreshes. The view model's UI state controls an
 * unknown-status dialog and a loading dialog drawn beside the list. An optional banner can head
 * the list, a load-state footer ends it, and an empty page is drawn once loading has finished with
 * no orders.
 */
package app.orderlist2

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.compositeOver
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems
import app.common.showToast
import app.dialog.showLoadingDialog
import app.layout.LazyVerticalFooterItem
import app.layout.ListPageLoader
import app.route.OrderNavigator2
import app.text.TimeFormatter
import app.ui.spacer.FilledGroupSpacer
import com.netease.huajia.product_order_list.model.Order
import com.netease.huajia.products.model.ProductType
import com.netease.huajia.route.UserDetailRouter
import com.netease.huajia.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import order.station.OrderListEvent
import order.station.OrderListViewModel
import product.orders.dialog.showUnknownOrderStatusDialog
import productorders.OrderStatus2
import app.theme.AppTheme

/**
 * The list state and view model can be passed in by the caller; otherwise a remembered list state
 * and the composition-scoped view model are used.
 */
@Composable
fun BuyerOrderList(
    orderList: LazyPagingItems<Order>,
    onSeeReviewDetailClicked: (String) -> Unit,
    onReviewOrderClicked: (String, Int) -> Unit,
    showBanner: Boolean = false,
    listState: LazyListState = rememberLazyListState(),
    viewModel: OrderListViewModel = viewModel()
) {
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    // The value means nothing by itself; it is only used as the key of each row's countdown
    // effect, so every change restarts those effects.
    var updateTimeCount by remember { mutableStateOf(0L) }
    // Ticks once a second so the countdowns of unpaid orders are refreshed
    LaunchedEffect(Unit) {
        // The first tick comes one second after entry, since rows compute their first countdown on
        // their own when they enter composition.
        delay(1000)
        while (true) {
            updateTimeCount += 1
            delay(1000)
        }
    }
    // With a Unit key this collector starts once and runs until the composable leaves composition.
    LaunchedEffect(Unit) {
        viewModel.events().collect { event ->
            when (event) {
                is OrderListEvent.Toast -> showToast(context, event.msg)
                is OrderListEvent.RouteOrderDetail -> OrderNavigator2.openOrderDetail(context, event.orderId)
                is OrderListEvent.RouteOrderReview -> {}
                is OrderListEvent.RefreshPage -> {
                    // Scrolling happens before refresh, so the list is at its first item when the
                    // new pages arrive.
                    if (event.needScrollToTop) {
                        listState.scrollToItem(0)
                    }
                    orderList.refresh()
                }
            }
        }
    }

    // The state object itself is kept, not its value, so the dismiss handler below can write false
    // back into it.
    val uiStateShowUnknownOrderStatusDialog = viewModel.uiState.showUnSupportStatusDialog

    ListPageLoader(orderList, content = {
        LazyColumn(state = listState) {
            if (showBanner) {
                item(contentType = "dm_shop_orders_banner") {
                    ShopOrdersBanner()
                }
            }
            // The key is read with peek, which does not trigger page loads, so building keys does
            // not fetch more data.
            items(
                count = orderList.itemCount,
                key = { orderList.peek(it)!!.pagingItemId },
                contentType = { 1 }) {
                // Indexing can trigger loading the next page; a null placeholder draws nothing for
                // that row.
                val order = orderList[it] ?: return@items
                FilledGroupSpacer()
                if (order.status == OrderStatus2.NEW) {
                    // Keyed on the tick counter, this effect is cancelled and restarted each
                    // second, recomputing from remainingPayMillis each time.
                    LaunchedEffect(updateTimeCount) {
                        val remainingMillis = order.remainingPayMillis
                        when (order.productOriginalSnapshot.type) {
                            ProductType.Auction -> {
                                // The second argument is true only below one minute: 45000 ms
                                // gives true, 90000 ms gives false.
                                if (remainingMillis > 0) {
                                    order.sellerNote = context.getString(
                                        R.string.auction_pay_countdown,
                                        TimeFormatter.formatDuration(
                                            remainingMillis,
                                            remainingMillis < 60 * 1000L,
                                        )
                                    )
                                } else {
                                    // Once no time remains the note is cleared instead of showing
                                    // a zero or negative countdown.
                                    order.sellerNote = null
                                }
                            }

                            // All other product types append the formatted remaining time to
                            // statusDesc, joined by a single space.
                            ProductType.Finished,
                            ProductType.General,
                            ProductType.Roll,
                            ProductType.SevenDays,
                            ProductType.TwentyFourHours,
                            is ProductType.Value -> {
                                if (remainingMillis > 0) {
                                    order.statusDescState =
                                        order.statusDesc + " " +
                                                TimeFormatter.formatElapsedTime(
                                                    context,
                                                    remainingMillis
                                                )
                                } else {
                                    // Restoring the plain description removes a countdown left
                                    // over from an earlier tick.
                                    order.statusDescState = order.statusDesc
                                }
                            }
                        }
                    }
                }
                // The arguments are positional. In order they are the detail click, the
                // review-detail click, the review click (with an Int from the item), false, the
                // user click (with a uid), 0, the preview-service select and a guarded detail
                // click.
                BuyerOrderListItem(
                    order,
                    {
                        scope.launch {
                            viewModel.routeOrderDetail(order.orderId)
                        }
                    },
                    {
                        onSeeReviewDetailClicked(order.orderId)
                    },
                    {
                        onReviewOrderClicked(order.orderId, it)
                    },
                    false,
                    {
                        UserDetailRouter.openUserDetail(
                            context,
                            UserDetailRouter.FromPage.PRODUCT_ORDER,
                            uid = it
                        )
                    },
                    0,
                    {
                        // The order's previewService is handed to the view model's paging state.
                        viewModel.pagingState.select(order.previewService)
                    },
                    {
                        // An order with a null status does not open its detail page and shows the
                        // unknown-status dialog instead.
                        if (order.status == null) {
                            viewModel.uiState.showUnSupportStatusDialog.value = true
                        } else {
                            scope.launch {
                                viewModel.routeOrderDetail(order.orderId)
                            }
                        }
                    }
                )
            }
            // The footer only appears when there are rows, so an empty list shows only the empty
            // page below.
            if (orderList.itemCount > 0) {
                // This fixed key keeps the footer's identity stable however the order rows change.
                item(key = "eJDuGyTVEiamRWWoD9iiqlLlwxHkJk5w", contentType = 2) {
                    LazyVerticalFooterItem(
                        orderList.loadState,
                        performRetry = { orderList.retry() },
                    )
                }
            }
        }
        if (orderList.loadState.refresh is LoadState.NotLoading && orderList.itemCount == 0) {
            ListEmptyPage()
        }
    })
    // Dismissing the dialog writes false into the same state that opened it, which hides it again.
    showUnknownOrderStatusDialog(
        shouldShow = uiStateShowUnknownOrderStatusDialog,
        onDismiss = {
            uiStateShowUnknownOrderStatusDialog.value = false
        }
    )
    // Visibility follows the view model's loading flag, read on each recomposition.
    showLoadingDialog(viewModel.uiState.showLoadingDialog.value)
}

/**
 * Primary at 4% alpha is composited over surface to give an opaque, faintly tinted background.
 */
@Composable
private fun ShopOrdersBanner() {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                MaterialTheme.colorScheme.primary.copy(alpha = 0.04f)
                    .compositeOver(MaterialTheme.colorScheme.surface)
            )
            .padding(horizontal = 12.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The text colour is onSurface with the theme's secondary text alpha.
        Text(
            text = stringResource(R.string.shop_orders_banner),
            color = MaterialTheme.colorScheme.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
            style = MaterialTheme.typography.bodyMedium
        )
    }
}
