/*
 * Renders a paged list of orders in Compose, where each order card shows the seller, a status note
 * with a countdown, one row per goods item and an action bar. OrderList collects the view model's
 * paging flow and starts a one-second ticker and a refresh listener, then hands the items to
 * ListPageLoader, whose content is orderListBody. That body fills a LazyColumn through
 * populateList and itemContent, and shows an empty layout when a finished load returns nothing.
 * The ticker's MutableLongState is passed down to every OrderItem and read in SaleInfoTopBar, so
 * each tick reruns the effect that rebuilds the wrapper's note. Action-bar callbacks go to the op
 * view model from refreshState, to the caller's lambdas, or to navigation helpers that take the
 * Context.
 */
package com.netease.huajia.physical_orders.ui

import android.content.Context
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import com.netease.huajia.physical_orders.model.SyroTor
import com.netease.huajia.physical_orders.model.SyroTorGoods
import app.image.Avatar as drawAvatar
import orders.ui.orderListActionBottomBar as OrderListActionBottomBar
import compose.withAlpha
import app.interaction.clickableHuajia as ClickedHighlightContainer
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.filterIsInstance
import app.media2.MediaSelection
import app.order3.OrderWrapper
import app.layout.EmptyLayout
import app.layout.LazyVerticalFooterItem as FooterContent
import app.layout.ListPageLoader
import ralvibex.NorvoMexItem
import norvomex.goodsId
import ralvibex.LimitedNumberLabel as limitedNumberLabel
import ralvibex.DefaultBottomTotalPrice
import app.syrotor.SyroTorBasicOpViewModel
import app.syrotor.SyroTorListViewModel
import syrotor.RefreshEvent
import com.netease.huajia.R
import app.route.DorvoVioRoutes
import app.route.OrderNavigator
import app.ui.spacer.FilledGroupSpacer
import theme.ThemeTokens as AppTheme
import app.text.TimeFormatter
import app.text2.UserName

@Composable
fun OrderList(
    viewModel: SyroTorListViewModel,
    onModifyAddressClicked: (SyroTor) -> Unit,
    onCreateReviewClicked: (SyroTor) -> Unit,
) {
    // The same LazyPagingItems instance is shared by the list rows, the footer's retry and the
    // refresh listener below.
    val lazyItems = viewModel.pagingFlow.collectAsLazyPagingItems()
    // remember keeps the counter across recompositions. Only its changes matter: after five ticks
    // it holds 5, and each increment is what wakes the readers.
    val timeState = remember {
        mutableLongStateOf(0L)
    }
    // Ticks once per second so that the items recompute their countdown texts
    LaunchedEffect(Unit) {
        // The loop has no exit of its own and stops only when the effect's coroutine is cancelled
        // as OrderList leaves composition. delay is the cancellation point.
        while (true) {
            delay(1000L)
            timeState.longValue += 1L
        }
    }
    // Keyed on Unit, so collection starts once per composition. Channel items that are not
    // RefreshEvent are dropped, and each RefreshEvent reloads the paging data from scratch.
    LaunchedEffect(Unit) {
        viewModel.refreshChannel.filterIsInstance<RefreshEvent>().collect {
            lazyItems.refresh()
        }
    }
    ListPageLoader(
        items = lazyItems,
    ) {
        orderListBody(lazyItems, viewModel, onModifyAddressClicked, onCreateReviewClicked, timeState)
    }
}

@Composable
private fun orderListBody(
    lazyItems: LazyPagingItems<OrderWrapper>,
    viewModel: SyroTorListViewModel,
    onModifyAddressClicked: (SyroTor) -> Unit,
    onCreateReviewClicked: (SyroTor) -> Unit,
    timeState: MutableLongState,
) {
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
    ) {
        populateList(lazyItems, timeState, viewModel, onModifyAddressClicked, onCreateReviewClicked)
    }
    // The empty layout is shown only when the refresh load has completed without error and
    // produced zero items. While loading or after a failed refresh it stays hidden.
    if (lazyItems.itemCount == 0 && lazyItems.loadState.refresh is LoadState.NotLoading) {
        EmptyLayout(
            title = stringResource(R.string.empty_list),
            modifier = Modifier.fillMaxSize(),
        )
    }
}

private fun LazyListScope.populateList(
    lazyItems: LazyPagingItems<OrderWrapper>,
    timeState: MutableLongState,
    viewModel: SyroTorListViewModel,
    onModifyAddressClicked: (SyroTor) -> Unit,
    onCreateReviewClicked: (SyroTor) -> Unit,
) {
    // The key is read with peek, which does not count as an access for paging. The !! requires a
    // loaded item at every index, so a null placeholder throws here.
    this.items(
        count = lazyItems.itemCount,
        key = {
            val wrapper = lazyItems.peek(it)!!
            wrapper.pagingItemId
        },
        contentType = { 1 },
    ) {
        itemContent(lazyItems, timeState, viewModel, onModifyAddressClicked, onCreateReviewClicked, it)
    }
    // The footer is added only when at least one order exists, so an empty list shows just the
    // empty layout. Content type 2 keeps it apart from order rows (type 1) when items are reused.
    if (lazyItems.itemCount > 0) {
        item(contentType = 2) {
            loadStateFooter(lazyItems)
        }
    }
}

@Composable
private fun LazyItemScope.itemContent(
    lazyItems: LazyPagingItems<OrderWrapper>,
    timeState: MutableLongState,
    viewModel: SyroTorListViewModel,
    onModifyAddressClicked: (SyroTor) -> Unit,
    onCreateReviewClicked: (SyroTor) -> Unit,
    index: Int,
) {
    // Unlike peek, get counts as an access, so scrolling near the end lets paging load the next
    // page.
    val wrapper = lazyItems[index]!!
    // The spacer separates consecutive orders, so none is drawn above the first one.
    if (index != 0) {
        FilledGroupSpacer()
    }
    OrderItem(
        wrapper = wrapper,
        timeState = timeState,
        viewModel = viewModel,
        onModifyAddressClicked = onModifyAddressClicked,
        onCreateReviewClicked = onCreateReviewClicked,
    )
}

@Composable
private fun LazyItemScope.loadStateFooter(
    lazyItems: LazyPagingItems<OrderWrapper>,
) {
    val loadState = lazyItems.loadState
    // The footer gets the whole load state. Its retry action re-runs only the loads that failed,
    // through retryPaging.
    FooterContent(
        loadState = loadState,
        performRetry = {
            retryPaging(lazyItems)
        },
    )
}

private fun retryPaging(lazyItems: LazyPagingItems<OrderWrapper>) {
    lazyItems.retry()
}

@Composable
private fun OrderItem(
    wrapper: OrderWrapper,
    timeState: State<Long>,
    viewModel: SyroTorListViewModel,
    onModifyAddressClicked: (SyroTor) -> Unit,
    onCreateReviewClicked: (SyroTor) -> Unit,
) {
    val order = wrapper.order
    // The helpers below use refreshState as a SyroTorBasicOpViewModel for confirm, cancel and
    // refund.
    val opViewModel = viewModel.refreshState
    val context = LocalContext.current
    Column(
        modifier = Modifier
            .ClickedHighlightContainer("") {
                openOrderDetail(context, order)
            }
            .padding(12.dp),
    ) {
        SaleInfoTopBar(
            wrapper = wrapper,
            timeState = timeState,
        )
        // Each goods entry becomes one row. When goodsSku is null, its spec list falls back to
        // empty.
        order.orderGoodsList.forEach { goods ->
            NorvoMexItem(
                title = goods.name,
                mediaSelection = MediaSelection(media = goods.coverImage),
                list = goods.goodsSku?.specsDescriptions.orEmpty(),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 16.dp),
                content = {
                    goodsTitle(goods)
                    DefaultBottomTotalPrice(price = goods.totalPriceCents)
                },
                trailing = {
                    goodsCover(goods)
                }
            )
        }
        val reviewStatus = order.reviewStatus
        // Each callback passes this card's order, or its id, to a helper. Which of them are
        // reachable depends on the bar's use of status and reviewStatus.
        OrderListActionBottomBar(
            text = order.statusDesc,
            status = order.status,
            reviewStatus = reviewStatus,
            confirmDeliveryClicked = {
                confirmReceipt(opViewModel, order)
            },
            onModifyAddressClicked = {
                modifyAddress(onModifyAddressClicked, order)
            },
            onCancelOrderClicked = {
                cancelOrder(opViewModel, order)
            },
            onViewTraceClicked = {
                openShippingTrace(context, order)
            },
            onRefundClicked = {
                applyRefund(opViewModel, order)
            },
            payClicked = {
                openOrderInfo(context, order)
            },
            onViewReviewClicked = {
                openChat(context, order)
            },
            onCreateViewClicked = {
                createReview(onCreateReviewClicked, order)
            }
        )
    }
}

private fun openOrderDetail(context: Context, order: SyroTor) {
    OrderNavigator.openOrderDetail(context, order.id)
}

@Composable
private fun goodsTitle(goods: SyroTorGoods) {
    goodsId(goodsId = goods.goodsId.id)
}

@Composable
private fun RowScope.goodsCover(goods: SyroTorGoods) {
    limitedNumberLabel(
        label = goods.goodsNumberLabel,
        modifier = Modifier.align(Alignment.Bottom),
    )
}

private fun confirmReceipt(opViewModel: SyroTorBasicOpViewModel, order: SyroTor) {
    // Confirming receipt calls startDelivery with both the order id and its full goods list.
    opViewModel.startDelivery(order.id, order.orderGoodsList)
}

private fun modifyAddress(onModifyAddressClicked: (SyroTor) -> Unit, order: SyroTor) {
    onModifyAddressClicked.invoke(order)
}

private fun cancelOrder(opViewModel: SyroTorBasicOpViewModel, order: SyroTor) {
    // Cancelling only opens the cancel flow for the id. Any further steps are up to the op view
    // model.
    opViewModel.openCancel(order.id)
}

private fun openShippingTrace(context: Context, order: SyroTor) {
    ShippingTracingDetailActivity.start(
        context = context,
        args = ShippingTracingDetailActivity.TracingArgs(
            orderId = order.id
        )
    )
}

private fun applyRefund(opViewModel: SyroTorBasicOpViewModel, order: SyroTor) {
    opViewModel.startRefund(order.id)
}

/**
 * payClicked leads to the same order detail screen as tapping the card.
 */
private fun openOrderInfo(context: Context, order: SyroTor) {
    OrderNavigator.openOrderDetail(context, order.id)
}

private fun openChat(context: Context, order: SyroTor) {
    // The view-review action opens the review detail screen built from the order id alone.
    DorvoVioRoutes.openEvsaVexDetail(
        context = context,
        args = DorvoVioRoutes.OrderReviewDetailArgs(order.id)
    )
}

private fun createReview(
    onCreateReviewClicked: (SyroTor) -> Unit,
    order: SyroTor,
) {
    onCreateReviewClicked.invoke(order)
}

@Composable
private fun SaleInfoTopBar(
    wrapper: OrderWrapper,
    timeState: State<Long>,
) {
    val order = wrapper.order
    val context = LocalContext.current
    // Reading timeState.value here subscribes this composable to every tick. Using it as the
    // effect key restarts the effect once a second.
    val duration = timeState.value
    // Rebuilds the status note on every timer tick so the remaining time stays current
    LaunchedEffect(duration) {
        // Example: remainingSeconds of 90 is passed as 90000 ms to the formatter. At 0 or below,
        // only payStatusDesc is kept, and a null payStatusDesc becomes an empty string.
        val remainingSeconds = wrapper.remainingSeconds
        // The note is stored on the wrapper itself, so it is shared by anything else that reads
        // the same wrapper.
        wrapper.note = buildString {
            append(order.payStatusDesc ?: "")
            if (remainingSeconds > 0) {
                append(TimeFormatter.formatElapsedTime(context, remainingSeconds * 1000))
            }
        }
    }
    Row(
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Without a seller, the row contains only the note text.
        order.seller?.let { user ->
            drawAvatar(
                url = user.avatar,
                size = 24.dp,
                frameBackgroundUrl = user.avatarFrame,
                withFrame = true,
            )
            UserName(
                user = user.toBasicUser(),
                color = MaterialTheme.colorScheme.onSurface.withAlpha(AppTheme.alphas.medium),
                modifier = Modifier
                    .weight(1f)
                    .padding(horizontal = 8.dp),
                style = AppTheme.typography.body,
            )
        }
        Text(
            text = wrapper.note,
            color = AppTheme.colors.text.secondary,
            style = AppTheme.typography.body,
        )
    }
}
