/*
 * Shows the order station page for either bought or sold orders, with the mode taken from
 * stationUiState.orderType. OrderStationPage builds a scaffold with a top bar and a loadable
 * content area, and composes the dialogs beside it. Once the summary loads, the content shows a
 * tab row, an optional sort or filter entrance, and a paged order list. Tab clicks and dialog
 * choices first write to view model state and then launch refreshOrderList with scrolling to the
 * top. The entrance and both selection dialogs share the dialogVisible flag, and the remark dialog
 * is driven by currentRemarkOrder.
 */
package app.orderlist2

import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.compose.collectAsLazyPagingItems
import app.button2.AppCloseIcon
import app.button2.AppIconButton
import utils.pxToDp
import app.dialog.GroupOptionSelectorDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.order.file.OrderFilterType
import app.order.file.OrderStarFilter
import app.route.OrderReviewNavigator
import order.station.OrderStationViewModel
import ordering.OrderBy
import com.netease.huajia.R
import product.orders.dialog.premiumServiceInfoDialog
import ordertype.ProjectKind
import app.orders.buyerguide.BaseOrderInfo
import app.orders.buyerguide.EditRemarkInfo
import app.orders.buyerguide.EditRemarkDialog
import app.route.OrderRoutes
import app.route.OrderRoutes.OrderType
import sortorder.SortEntrance
import sortorder.SortOrderDialog
import appbar.AppTopBar
import appbar.AppTopBarDefaultTitle
import app.tracking.EventTracker
import app.layout.AppLoadable
import app.layout.AppScaffold
import app.layout.AppSecondaryToolbar

// The page switches sorting and group filtering by the order type (bought or sold).

@Composable
fun OrderStationPage(onBackClicked: () -> Unit, viewModel: OrderStationViewModel = viewModel()) {
    // The scope lives as long as this page stays in composition, and DialogLayout uses it to
    // launch list refreshes from dialog callbacks.
    val scope = rememberCoroutineScope()

    AppScaffold(
        topBar = {
            TopBar(onBackClicked, viewModel, null)
        },
        content = {
            PageContentHuajia(viewModel)
        }
    )

    // The dialogs are composed outside the scaffold, and each one shows only while its own
    // visibility state is set.
    DialogLayout(viewModel, scope)

    // The premium service dialog is driven entirely by pagingState, and both amount lists are null
    // while no service is selected.
    premiumServiceInfoDialog(
        show = viewModel.pagingState.getIsVisible(),
        setShouldShowToFalse = { viewModel.pagingState.hide() },
        addedAmountItems = viewModel.pagingState.selectedService.value?.addedAmountItems,
        multipliedAmountItems = viewModel.pagingState.selectedService.value?.multipliedAmountItems,
    )
}

@Composable
private fun TopBar(
    onBack: () -> Unit,
    viewModel: OrderStationViewModel = viewModel(),
    insets: WindowInsets? = null,
) {
    TopBarHuajia(onBack, viewModel)
}

@Composable
private fun TopBarHuajia(
    onBack: () -> Unit,
    viewModel: OrderStationViewModel,
) {
    // The context is read during composition because the click lambda below runs outside
    // composition and cannot read a CompositionLocal.
    val ctx = LocalContext.current
    AppTopBar(
        title = {
            AppTopBarDefaultTitle(
                stringResource(
                    when (viewModel.stationUiState.orderType) {
                        OrderType.BOUGHT -> R.string.title_bought_orders
                        OrderType.SOLD -> R.string.title_sold_orders
                    }
                ),
            )
        },
        navigationIcon = {
            AppCloseIcon(onClick = onBack)
        },
        actions = {
            AppIconButton(
                R.drawable.ic_top_bar_action,
                padding = PaddingValues(8.dp),
                onClick = {
                    OrderRoutes.openOrderTypeHelp(
                        ctx,
                        viewModel.stationUiState.orderType,
                    )
                },
            )
        },
    )
}

@Composable
private fun ContentHuajia(viewModel: OrderStationViewModel = viewModel()) {
    val uiState = viewModel.stationUiState

    Column(modifier = Modifier.fillMaxSize()) {
        val scope = rememberCoroutineScope()
        // Reading the state values here makes this column recompose whenever the tab list or the
        // selected id changes.
        val tabs = uiState.tabsState.value
        val selectedTabId = uiState.selectedTabIdState.value
        // Holds the measured tab row height in pixels. It starts at 0, so the fade overlay has
        // zero height until the first size callback arrives.
        val tabHeight = remember { mutableStateOf(0) }

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colorScheme.background),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Box(modifier = Modifier.weight(1f)) {
                // The selected id must be one of the tab ids, because the non-null assertion
                // throws if no tab matches.
                AppSecondaryToolbar(
                    Modifier
                        .fillMaxWidth()
                        .onSizeChanged { tabHeight.value = it.height },
                    tabs.find { it.id == selectedTabId }!!,
                    tabs,
                    { clickTab ->
                        uiState.selectedTabIdState.value = clickTab.id
                        // The new tab id is stored before the refresh is launched, and the list
                        // scrolls back to the top.
                        scope.launch { viewModel.refreshOrderList(needScrollToTop = true) }
                    },
                    contentPadding = PaddingValues(horizontal = 8.dp, vertical = 8.dp),
                )

                // The gradient overlay is drawn only when the sort entrance sits beside the tabs.
                if (uiState.isSortEnabled) {
                    // Fades the end of the tab row into the background next to the sort entrance
                    Spacer(
                        modifier = Modifier
                            .align(Alignment.CenterEnd)
                            .width(48.dp)
                            .height(pxToDp(tabHeight.value))
                            .background(
                                Brush.horizontalGradient(
                                    0f to Color.Transparent,
                                    1f to MaterialTheme.colorScheme.background,
                                )
                            )
                    )
                }
            }

            if (uiState.isSortEnabled) {
                // The entrance is highlighted when the user has moved away from the defaults. For
                // bought orders this means any sort item other than the default is selected, and
                // for sold orders it means the filters are not at their default values.
                val checked = when (uiState.orderType) {
                    OrderType.BOUGHT -> !viewModel.sortState.isDefaultSelected()
                    OrderType.SOLD -> !viewModel.filters.isDefault
                }
                // Clicking only sets dialogVisible. DialogLayout then picks the sort dialog or the
                // filter dialog from the same order type.
                SortEntrance(
                    isSelected = checked,
                    contentPadding = PaddingValues(horizontal = 12.dp, vertical = 8.dp),
                    onClicked = { uiState.dialogVisible.value = true },
                )
            }
        }

        // The list sits below the tab row and takes the rest of the column.
        OrderList(viewModel)
    }
}

@Composable
private fun PageContentHuajia(viewModel: OrderStationViewModel) {
    // The load state, error text and setter all come from stationUiState, so a retry inside
    // AppLoadable calls loadOrdersSummary again through performLoad.
    val s = viewModel.stationUiState
    AppLoadable(
        state = s.getLoadState(),
        errorWithRetryText = s.getErrorMessage(),
        updateState = { s.setLoadState(it) },
        performLoad = { viewModel.loadOrdersSummary() },
    ) {
        ContentHuajia(viewModel)
    }
}

/**
 * The paging flows and the list callbacks use listViewModel, while the order type check and
 * routeOrderReview use viewModel. Both default to viewModel() when nothing is passed.
 */
@Composable
private fun OrderList(
    viewModel: OrderStationViewModel,
    listViewModel: OrderStationViewModel = viewModel(),
) {
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()

    // The paging flow is chosen by order type: bought orders use summaryPagingFlow and sold orders
    // use ordersPagingFlow. It is collected in composition, so switching type collects a different
    // flow.
    val items = when (viewModel.stationUiState.orderType) {
        OrderType.BOUGHT -> listViewModel.summaryPagingFlow.collectAsLazyPagingItems()
        OrderType.SOLD -> listViewModel.ordersPagingFlow.collectAsLazyPagingItems()
    }

    // This branches on the same order type as the flow choice above, so buyer rows always receive
    // the summary items and seller rows always receive the order items.
    when (viewModel.stationUiState.orderType) {
        OrderType.BOUGHT -> {
            BuyerOrderList(
                items,
                { orderId ->
                    OrderReviewNavigator.openOrderReviewDetailForOvs(ctx, false, orderId)
                },
                { orderId, index ->
                    scope.launch { viewModel.routeOrderReview(false, orderId, index) }
                },
                viewModel = listViewModel,
            )
        }
        OrderType.SOLD -> {
            SellerOrderList(
                false,
                items,
                { orderId ->
                    OrderReviewNavigator.openOrderReviewDetailForOvs(ctx, false, orderId)
                },
                { orderId, index ->
                    scope.launch { viewModel.routeOrderReview(false, orderId, index) }
                },
                listViewModel,
            )
        }
    }
}

/**
 * Renders the sort dialog for bought orders or the group filter dialog for sold orders, and always
 * renders the remark editor beside them.
 */
@Composable
private fun DialogLayout(viewModel: OrderStationViewModel, scope: CoroutineScope) {
    val uiState = viewModel.stationUiState
    val ctx = LocalContext.current

    when (uiState.orderType) {
        OrderType.BOUGHT -> {
            // Both branches read and clear the same dialogVisible flag that the sort entrance
            // sets.
            val visible = uiState.dialogVisible
            val sort = viewModel.sortState
            // Picking an item updates sortState first and then launches a refresh from the page
            // scope.
            SortOrderDialog(
                visible = visible.value,
                setShouldShowToFalse = { visible.value = false },
                selectedItem = sort.selected.value,
                selectableItems = sort.items,
                onItemSelected = { item ->
                    sort.select(item)
                    scope.launch { viewModel.refreshOrderList(needScrollToTop = true) }
                },
            )
        }
        OrderType.SOLD -> {
            val visible = uiState.dialogVisible
            val groups = viewModel.filters.groups
            // The confirmed map goes from filter group id to chosen option id. It is applied to
            // the filters, the list is refreshed, and then the choice is logged.
            GroupOptionSelectorDialog(
                shouldShow = visible.value,
                groups = groups,
                selectedOptionsMap = viewModel.filters.selectedOptions,
                setShouldShowToFalse = { visible.value = false },
                onConfirm = { map ->
                    viewModel.filters.apply(map)
                    scope.launch { viewModel.refreshOrderList(needScrollToTop = true) }
                    val orderTypeName = map[OrderFilterType.ORDER_TYPE.id]
                        ?.let { id -> OrderBy.values().firstOrNull { it.id == id } }
                        ?.label ?: ""
                    val starredName = map[OrderFilterType.STARRED_TYPE.id]
                        ?.let { id -> OrderStarFilter.values().firstOrNull { it.id == id } }
                        ?.showName ?: ""
                    EventTracker.logOrdersFilterClick(ctx, ProjectKind.PRODUCT, orderTypeName, starredName)
                },
            )
        }
    }

    // A non-null currentRemarkOrder opens the remark editor, and setting it back to null closes
    // it.
    val remarkOrder = viewModel.uiState.currentRemarkOrder

    // On confirm, the order id is read before the state is cleared, because clearing first would
    // send a null id. Dismissing clears the state without saving.
    EditRemarkDialog(
        show = remarkOrder.value != null,
        info = EditRemarkInfo(
            initRemark = remarkOrder.value?.remark,
            baseOrderInfo = remarkOrder.value?.let {
                // The header is built from the product snapshot. A missing buyer leaves user null,
                // and a missing current stage leaves both stage fields null.
                BaseOrderInfo(
                    coverImage = it.productOriginalSnapshot.coverImage,
                    user = it.buyer?.let { u -> BaseOrderInfo.User(u.name, u.avatar, u.avatarFrame, u.vipStatus, u.nameColorHex, u.nameColorDarkHex) },
                    title = it.productOriginalSnapshot.name,
                    deadlineTimeSeconds = it.expectedFinishTimeSeconds,
                    stageName = it.currentStage?.name,
                    stagePercentValue = it.currentStage?.payPercentage,
                )
            },
        ),
        false,
        onConfirmClicked = { newRemark ->
            viewModel.remarkOrder(remarkOrder.value?.orderId, newRemark)
            remarkOrder.value = null
        },
        setShouldShowToFalse = { remarkOrder.value = null },
    )
}
