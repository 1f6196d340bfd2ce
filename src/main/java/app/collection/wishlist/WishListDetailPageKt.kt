/*
 * Renders the wish-list detail screen: a background image, a collapsible title row, a filter and
 * sort bar with a tip bar, a paged staggered product grid, an edit-mode batch bar and several
 * dialogs. WishListDetailPage collects the view model's paging flow and passes it to
 * WishListHeader, which owns the outer ScrollState and hands it to the grid content lambda. Upward
 * drags first scroll the outer column until the header collapses, then scroll the grid; a pinned
 * copy of the filter bar appears once collapsed. Edit mode, selection, chosen tabs and every
 * dialog flag live in CollectedProductsUiState, which composables read and write directly. Filter
 * or sort changes call refreshPage, and refresh events reset both scroll positions before
 * reloading.
 */
package app.collection.wishlist

import android.content.Context
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.Image
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridItemSpan
import androidx.compose.foundation.lazy.staggeredgrid.rememberLazyStaggeredGridState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import app.button2.AppIconButton
import app.button2.AppIconButtonPaddings
import app.button2.AppIconButton as AppImageButton
import app.button2.AppButtonSmall as AppTextButton
import app.button2.AppUpIcon
import com.netease.huajia.R as CollectionR
import collection.vm.CollectedProductsUiState
import collection.vm.WishListDetailViewModel
import com.netease.huajia.products.model.UserProduct
import com.netease.huajia.R as CommonR
import app.layout.HomeSecondaryTabs as AppSecondaryTabs
import app.layout.ListPageLoader
import app.layout.Tab as UiTab
import dialog.BasicAlertDialog as CommonDialog
import app.dialog.showLoadingDialog as LoadingDialog
import app.model.FilterTab
import products.ui.ProductStaggeredGrid
import products.ui.productGridPadding as productGridStyle
import products.ui.rememberUserProductItemSharedState
import com.netease.huajia.R as IconsR
import app.collection.dialog.DetailManagementDialog as ManagementDialog
import app.product.model.ProductItemState as WishListProduct
import collection.ui.BottomBarForDetail as BatchManageBar
import collection.ui.ProductItemForFolder as UserProductItem
import app.route.ProductDetailNavigator as ProductRouter
import sortorder.SortEntrance as SortButton
import sortorder.SortOrderDialog as SortDialog
import sortorder.SortOrderTypeItem as SortItem
import app.category.ListPage as ProductSource
import app.theme.AppTheme
import appbar.AppTopBar
import com.netease.huajia.R as WidgetsR

/**
 * Shared by the clipped content box and the secondary header so both show the same rounded top
 * corners over the background image.
 */
private val TopRoundedShape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp)

/**
 * The title only animates in when it is non-blank, and the action button only appears when
 * actionText is non-blank; WishListHeader passes an empty title until the in-page title row has
 * scrolled away.
 */
@Composable
private fun TopBar(title: String, actionText: String, onBack: () -> Unit, onAction: () -> Unit) {
    AppTopBar(
        title = {
            AnimatedVisibility(
                visible = title.isNotBlank(),
                enter = slideInVertically(initialOffsetY = { it }),
                exit = slideOutVertically()
            ) {
                // With maxLines 1 and ellipsis, a long title is cut within the width left after
                // 60dp of padding on each side.
                Text(
                    text = title,
                    modifier = Modifier.padding(horizontal = 60.dp, vertical = 12.dp),
                    color = MaterialTheme.colorScheme.onBackground,
                    textAlign = TextAlign.Center,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = MaterialTheme.typography.titleMedium
                )
            }
        },
        navigationIcon = {
            AppUpIcon(padding = AppIconButtonPaddings.startPadding, onClick = { onBack() })
        },
        actions = {
            if (actionText.isNotBlank()) {
                // Padding is given as start, top, end, bottom, so only the end gets 8dp.
                AppTextButton(
                    modifier = Modifier.padding(0.dp, 0.dp, 8.dp, 0.dp),
                    text = actionText,
                    onClick = onAction
                )
            }
        },
        containerColor = Color.Unspecified,
        elevation = 0.dp
    )
}

/**
 * Dialog is composed after WishListHeader in the same parent, so its full-screen Box and overlays
 * draw above the page.
 */
@Composable
fun WishListDetailPage(viewModel: WishListDetailViewModel, onBack: () -> Unit, onAddProductClicked: () -> Unit) {
    val uiState = viewModel.wishListState
    val context = LocalContext.current
    // The same LazyPagingItems feeds the header, whose layout depends on itemCount, the grid, and
    // the select-all set.
    val products = viewModel.productListFlow.collectAsLazyPagingItems()
    WishListHeader(
        uiState = uiState,
        products = products,
        onBack = onBack,
        onRemoveSelected = { viewModel.removeProducts(context) },
        onRefresh = viewModel::refreshPage,
        onSelectAll = { selectAll ->
            uiState.selectAll(selectAll, products.itemSnapshotList.mapNotNull { it?.product?.id }.toSet())
        }
    ) { outColumnScrollState ->
        val gridState = rememberLazyStaggeredGridState()
        // Keyed on Unit, so one collector runs for as long as this content stays composed and is
        // not restarted by recomposition.
        LaunchedEffect(Unit) {
            viewModel.refreshEvents.collect {
                // The grid scroll is skipped while paging reports no items; the outer column is
                // always reset to 0 so the header expands before pages reload.
                if (products.itemCount > 0) {
                    gridState.scrollToItem(0)
                }
                outColumnScrollState.scrollTo(0)
                products.refresh()
            }
        }
        // Pull-to-refresh is enabled only when the outer column cannot scroll backward, i.e. the
        // header is fully expanded.
        ProductList(
            Modifier,
            !outColumnScrollState.canScrollBackward,
            gridState,
            viewModel.wishListState,
            products,
            // Scrolls the outer column (collapsing the header) before the grid consumes the scroll
            object : NestedScrollConnection {
                // dispatchRawDelta returns the pixels the outer column consumed, negated back into
                // grid direction. Example: available.y = -30 with 20px of header left gives
                // dispatchRawDelta(30) = 20, returns (0, -20), and the grid gets the remaining
                // -10. Downward drags return zero here and go to the grid first.
                override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
                    if (available.y < 0 && outColumnScrollState.canScrollForward) {
                        return Offset(0f, -outColumnScrollState.dispatchRawDelta(-available.y))
                    }
                    return Offset.Zero
                }
            },
            { product -> viewModel.openProduct(context, product) },
            onAddProductClicked
        )
    }
    // Hosts the management, sort, loading and cleanup dialogs, each driven by a flag in
    // wishListState.
    Dialog(viewModel, onAddProductClicked)
}

/**
 * Owns the outer ScrollState and measures the title row to decide when the header counts as
 * collapsed; content receives that ScrollState so it can drive and read the outer scroll.
 */
@Composable
private fun WishListHeader(
    uiState: CollectedProductsUiState,
    products: LazyPagingItems<WishListProduct>,
    onBack: () -> Unit,
    onRemoveSelected: () -> Unit,
    onRefresh: () -> Unit,
    onSelectAll: (Boolean) -> Unit,
    content: @Composable (ScrollState) -> Unit
) {
    val outColumnScrollState = rememberScrollState()
    // Zero until the title row has been measured by onSizeChanged.
    var headerHeight by remember { mutableIntStateOf(0) }
    // Collapsed once the title row has been scrolled out of view
    val isHeaderCollapsed by remember {
        // The headerHeight != 0 check stops the first frame, where scroll value 0 >= height 0,
        // from reporting collapsed. Example: a 120px title row is collapsed once the column has
        // scrolled 120px or more.
        derivedStateOf { headerHeight != 0 && outColumnScrollState.value >= headerHeight }
    }
    val context = LocalContext.current
    // context.getString is used because the derivedStateOf lambda is not composable and cannot
    // call stringResource; remember has no keys, so the first composition's context is kept.
    val title by remember {
        derivedStateOf {
            when (isHeaderCollapsed) {
                true -> context.getString(CollectionR.string.wish_list)
                false -> ""
            }
        }
    }
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
            .navigationBarsPadding()
    ) {
        // Drawn first in the Box so the status-bar-padded Column sits on top of it.
        Image(
            painter = painterResource(CollectionR.drawable.wish_list_header_bg),
            contentDescription = null,
            modifier = Modifier.fillMaxWidth(),
            contentScale = ContentScale.FillWidth
        )
        Column(
            modifier = Modifier
                .fillMaxSize()
                .statusBarsPadding()
        ) {
            // In edit mode the action leaves edit mode; otherwise it opens the management dialog,
            // whose edit callback calls toggleEditableMode.
            TopBar(
                title = title,
                actionText = if (uiState.isEditableMode.value) "完成" else "管理",
                onBack = onBack,
                onAction = {
                    if (uiState.isEditableMode.value) {
                        uiState.toggleEditableMode()
                    } else {
                        uiState.showManageDialog.value = true
                    }
                }
            )
            // weight(1f) gives this box the height left between the top bar and the optional batch
            // bar, and the clip rounds the scrolling content's top corners.
            Box(
                modifier = Modifier
                    .clip(TopRoundedShape)
                    .weight(1f)
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .verticalScroll(outColumnScrollState)
                ) {
                    // onSizeChanged sits after the bottom padding and before the vertical padding,
                    // so headerHeight includes the 8dp padding on both sides but not the 16dp gap
                    // below.
                    Row(
                        modifier = Modifier
                            .padding(bottom = 16.dp)
                            .fillMaxWidth()
                            .onSizeChanged { headerHeight = it.height }
                            .padding(horizontal = 0.dp, vertical = 8.dp),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = stringResource(CollectionR.string.wish_list),
                            color = MaterialTheme.colorScheme.onBackground,
                            style = AppTheme.text.h6
                        )
                        Icon(
                            painter = painterResource(IconsR.drawable.ic_wish_list_title),
                            contentDescription = null,
                            tint = Color.Unspecified
                        )
                    }
                    // This copy scrolls with the column; its tip bar hides once the header
                    // collapses.
                    WishListSecondaryHeader(
                        uiState = uiState,
                        onRefresh = onRefresh,
                        showTipBar = !isHeaderCollapsed
                    )
                    // With items the box wraps its content, whose height the grid fixes to the
                    // screen height; with no items it takes weight(1f). propagateMinConstraints
                    // passes the box's minimum size to the content.
                    Box(
                        modifier = (if (products.itemCount > 0) Modifier else Modifier.weight(1f))
                            .background(MaterialTheme.colorScheme.background),
                        propagateMinConstraints = true
                    ) {
                        content(outColumnScrollState)
                    }
                }
                // Overlays a second bar at the top of the clipped box while collapsed, so the
                // filter and sort controls stay visible after the in-flow copy scrolls under it;
                // its tip bar is always hidden.
                if (isHeaderCollapsed) {
                    WishListSecondaryHeader(
                        modifier = Modifier.align(Alignment.TopCenter),
                        uiState = uiState,
                        onRefresh = onRefresh,
                        showTipBar = false
                    )
                }
            }
            // Shown only in edit mode, below the scrolling area, with the selected count, the
            // all-selected flag and the remove and select-all callbacks.
            if (uiState.isEditableMode.value) {
                BatchManageBar(
                    Modifier
                        .fillMaxWidth()
                        .background(MaterialTheme.colorScheme.surface),
                    uiState.selectedProductIds.size,
                    uiState.isSelectedAll.value,
                    "移出心愿单",
                    onRemoveSelected,
                    onSelectAll
                )
            }
        }
    }
}

/**
 * aspectRatio(0.855f) is width over height, so a 171dp-wide tile is 200dp tall; the whole tile is
 * clickable.
 */
@Composable
private fun AddProductItem(onClick: () -> Unit) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.surface)
            .aspectRatio(0.855f)
            .clickable { onClick() }
    ) {
        Column(
            modifier = Modifier.align(Alignment.Center),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Icon(
                painter = painterResource(CollectionR.drawable.ic_add_product),
                contentDescription = null,
                tint = Color.Unspecified
            )
            Text(
                text = "添加橱窗",
                color = MaterialTheme.colorScheme.onBackground,
                style = AppTheme.text.body2
            )
        }
    }
}

/**
 * Each dialog below reads its own visibility flag from wishListState and clears that flag on
 * dismiss.
 */
@Composable
private fun Dialog(viewModel: WishListDetailViewModel, onAddProductClicked: () -> Unit) {
    val context = LocalContext.current
    Box(
        modifier = Modifier
            .fillMaxSize()
            .navigationBarsPadding()
    ) {
        val uiState = viewModel.wishListState
        // Arguments are positional: the visibility flag, a constant true, the dismiss handler, the
        // add-product callback and the edit-mode toggle, followed by three nulls.
        ManagementDialog(
            uiState.showManageDialog.value,
            true,
            { uiState.showManageDialog.value = false },
            onAddProductClicked,
            { uiState.toggleEditableMode() },
            null,
            null,
            null
        )
        // Options map to SortItem by value and title, and a picked item is mapped back by matching
        // its id to an option's value. An unknown id or the already-selected option returns early,
        // so re-picking the current sort does not reload; otherwise the sort tab is set before
        // refreshPage.
        SortDialog(
            visible = uiState.showSortSelectDialog.value,
            selectedItem = uiState.selectedSortTab.value?.let { SortItem(it.value, it.title) },
            selectableItems = uiState.sortOptions.map { type -> SortItem(type.value, type.title) },
            setShouldShowToFalse = { uiState.showSortSelectDialog.value = false },
            onItemSelected = { item ->
                val type = uiState.sortOptions.firstOrNull { it.value == item.id } ?: return@SortDialog
                if (type == uiState.selectedSortTab.value) {
                    return@SortDialog
                }
                uiState.selectedSortTab.value = type
                viewModel.refreshPage()
            }
        )
        // Dismissing clears showLoadingDialog so a later set to true shows it again.
        LoadingDialog(
            uiState.showLoadingDialog.value,
            onDismiss = { uiState.showLoadingDialog.value = false }
        )
        // Confirm starts the cleanup and then hides the dialog; dismiss only hides it.
        if (viewModel.wishListState.showCleanUpUnpublishedProductsTipDialog.value) {
            CommonDialog(
                title = "清除已下架橱窗",
                message = AnnotatedString("所有已下架商品，都将被移出心愿单"),
                confirmText = stringResource(CommonR.string.confirm),
                cancelText = stringResource(CommonR.string.cancel),
                onDismissRequest = { viewModel.wishListState.showCleanUpUnpublishedProductsTipDialog.value = false },
                onConfirm = {
                    viewModel.cleanUpUnpublishedProducts(context)
                    viewModel.wishListState.showCleanUpUnpublishedProductsTipDialog.value = false
                }
            )
        }
    }
}

/**
 * Composed twice by WishListHeader, in-flow and pinned; picking a filter tab writes
 * selectedFilterTab before onRefresh, so the reload uses the new filter.
 */
@Composable
private fun WishListSecondaryHeader(
    modifier: Modifier = Modifier,
    uiState: CollectedProductsUiState,
    onRefresh: () -> Unit,
    showTipBar: Boolean
) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(TopRoundedShape)
            .background(MaterialTheme.colorScheme.surface)
    ) {
        SortAndFilterBar(
            uiState = uiState,
            onTabClick = {
                uiState.selectedFilterTab.value = it
                onRefresh()
            },
            onSortClick = { uiState.showSortSelectDialog.value = true }
        )
        // The tip shows only while the user has not closed it and the caller allows it.
        AnimatedVisibility(visible = !uiState.closedTip.value && showTipBar) {
            TipBar(onClose = uiState::closeTip)
        }
    }
}

/**
 * A square tile in the background colour; six of these fill the grid when the list is empty.
 */
@Composable
private fun EmptyPlaceHolder() {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .aspectRatio(1f)
            .background(AppTheme.colors.background)
    )
}

/**
 * Produces no UI when products is null.
 */
@Composable
private fun ProductList(
    modifier: Modifier = Modifier,
    refreshEnabled: Boolean,
    gridState: LazyStaggeredGridState,
    uiState: CollectedProductsUiState,
    products: LazyPagingItems<WishListProduct>?,
    nestedScrollConnection: NestedScrollConnection,
    onProductClick: (UserProduct) -> Unit,
    onAddProductClick: () -> Unit
) {
    if (products == null) {
        return
    }
    val context = LocalContext.current
    val configuration = LocalConfiguration.current
    val itemSpacing = 12.dp
    val screenHeight = configuration.screenHeightDp.dp
    val sharedState = rememberUserProductItemSharedState()
    val isEditableMode by rememberUpdatedState(uiState.isEditableMode)
    ListPageLoader(products, enabled = refreshEnabled) {
        ProductStaggeredGrid(
            products,
            modifier
                .fillMaxSize()
                .productGridStyle()
                .heightIn(screenHeight, screenHeight)
                .nestedScroll(nestedScrollConnection),
            gridState,
            itemSpacing,
            0.dp,
            0.dp,
            {
                // A zero-height spacer spanning every column heads the grid; its fixed key must
                // stay distinct from every product key.
                item(
                    key = "W0dUGeE92Y1k7b8N5CzQKmXqpshu3xLR",
                    contentType = 0,
                    span = StaggeredGridItemSpan.FullLine
                ) {
                    Spacer(modifier = Modifier.fillMaxWidth())
                }
                // When paging has no items, an add-product tile and six placeholders are shown;
                // distinct contentType values keep their compositions from being reused for each
                // other.
                if (products.itemCount == 0) {
                    item(key = "S5QY4n3f20rPxD6uFpzwsVq9ORMcIlLd", contentType = 3) {
                        AddProductItem(onAddProductClick)
                    }
                    items(count = 6, contentType = { 4 }) {
                        EmptyPlaceHolder()
                    }
                }
            },
        ) { _, item ->
            val isSelected by rememberUpdatedState(uiState.selectedProductIds.contains(item.product.id))
            UserProductItem(
                item = item,
                itemsSharedState = sharedState,
                showCheckbox = isEditableMode.value,
                checked = isSelected,
                folder = ProductSource.WISH_LIST,
                onClicked = {
                    if (isEditableMode.value) {
                        uiState.setProductSelected(item.product.id, isSelected)
                    } else {
                        ProductRouter.openProductDetail(
                            context,
                            item.product.id,
                            ProductSource.WISH_LIST
                        )
                    }
                }
            )
        }
    }
}

/**
 * Builds the filter tabs with counts, draws them with the clean-up and sort buttons, and ignores
 * clicks on the tab already selected.
 */
@Composable
private fun SortAndFilterBar(
    modifier: Modifier = Modifier,
    uiState: CollectedProductsUiState,
    onTabClick: (UiTab) -> Unit,
    onSortClick: () -> Unit
) {
    val allCount = uiState.productCount.value
    val purchasableCount = uiState.purchasableProductCount.value
    // Keyed only on the two counts, so the tab list is rebuilt when a count changes but not when
    // filterTabs alone changes.
    val tabs by remember(allCount, purchasableCount) {
        mutableStateOf(
            uiState.filterTabs.map { tab ->
                val count = when (FilterTab.values().firstOrNull { it.id == tab.id }) {
                    null -> null
                    FilterTab.ALL -> uiState.productCount.value
                    FilterTab.PURCHASABLE -> uiState.purchasableProductCount.value
                }
                count?.let { tab.copy(name = "${tab.name} $it") } ?: tab
            }
        )
    }
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(top = 4.dp, end = 6.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The selected tab is found by id and falls back to tabs[0], so filterTabs must not be
        // empty.
        AppSecondaryTabs(
            tabs,
            tabs.firstOrNull { it.id == uiState.selectedFilterTab.value.id } ?: tabs[0],
            modifier = Modifier.weight(1f),
            contentPadding = PaddingValues(horizontal = 4.dp, vertical = 8.dp),
            onTabClicked = { clickTab ->
                if (uiState.selectedFilterTab.value.id == clickTab.id) {
                    return@AppSecondaryTabs
                }
                onTabClick(clickTab)
            }
        )
        // Opens the cleanup confirmation rather than cleaning up directly.
        AppImageButton(
            WidgetsR.drawable.ic_clean,
            padding = PaddingValues(horizontal = 6.dp, vertical = 8.dp),
            color = MaterialTheme.colorScheme.onBackground.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
            contentDescription = null,
            onClick = { uiState.showCleanUpUnpublishedProductsTipDialog.value = true }
        )
        // The sort button appears only once a sort tab is selected; its first argument is true
        // when that tab differs from the default.
        if (uiState.selectedSortTab.value != null) {
            SortButton(
                uiState.selectedSortTab.value != uiState.defaultSortTab.value,
                contentPadding = PaddingValues(horizontal = 6.dp, vertical = 8.dp),
                onClicked = onSortClick
            )
        }
    }
}

/**
 * A one-line message takes the remaining width via weight(1f) and ends in an ellipsis if too long;
 * the close icon calls onClose, after which closedTip keeps the bar hidden.
 */
@Composable
private fun TipBar(onClose: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(AppTheme.colors.background)
            .padding(horizontal = 12.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = "商品上架、库存变动、定时开售都将发送消息提醒您",
            modifier = Modifier.weight(1f),
            color = AppTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.tertiary),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = AppTheme.text.caption
        )
        Icon(
            painter = painterResource(WidgetsR.drawable.ic_close),
            contentDescription = null,
            modifier = Modifier.clickable { onClose() },
            tint = MaterialTheme.colorScheme.onBackground.copy(alpha = AppTheme.textAlphaOnBackground.primary)
        )
    }
}
