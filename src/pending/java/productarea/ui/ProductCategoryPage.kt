/*
 * Builds a Compose screen for browsing products in a category: a load-state wrapper, a paged
 * staggered product grid whose full-width header holds primary label tabs and a secondary label
 * row, and a toolbar and sticky sort/filter bar drawn over the grid. All data and selection state
 * come from ProductCategoryViewModel, and the UI reports user choices back through its select,
 * reload and refresh methods. The heights of the toolbar, primary labels and whole header are
 * measured in pixels into local state. Derived states compare those heights with the grid's scroll
 * position to decide when the toolbar title and sticky bar appear and how far the gradient
 * background shifts. The sort sheet is driven by a visibility flag held in the view model.
 */
package productarea.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridItemSpan
import androidx.compose.foundation.lazy.staggeredgrid.rememberLazyStaggeredGridState
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.compose.collectAsLazyPagingItems
import com.netease.huajia.home_products.model.ProductSecondaryLabelDM
import productarea.R
import productarea.assets.R as AssetsR
import productarea.common.R as CommonR
import productarea.design.SectionDivider
import productarea.filter.FilterButton
import app.list.horizontalFadingEdge
import productarea.product.PrimaryLabelTabs
import products.ui.ProductItemLayout
import products.ui.ProductListSource
import products.ui.ProductStaggeredGrid
import productarea.product.SortTypeSelector
import app.product.model.ProductItemState
import app.theme.AppTheme
import productarea.util.pxToDp
import compose.withAlpha
import home_products.viewmodel.ProductCategoryViewModel
import productarea.widget.EmptyStateView
import productarea.widget.LabelTabRow
import productarea.widget.LoadStatePage
import productarea.widget.PagingPullRefresh
import productarea.widget.TabItem

/**
 * Despite its name, this is used here only as the height of the gradient background box behind the
 * header.
 */
private val sidebarWidth = 174.dp
/**
 * Shared by the grid, both tab rows and the arrow canvas, so the arrow's x position lines up with
 * the tab row's content padding.
 */
private val horizontalPadding = 12.dp
/**
 * Width of the notch gap in the divider line; the notch depth is half of this.
 */
private val arrowSize = 10.dp

/**
 * Entry point; the view model defaults to the one provided by viewModel(), retry calls reload(),
 * and the content is passed as LoadStatePage's trailing lambda.
 */
@Composable
fun ProductCategoryPageDM(
    viewModel: ProductCategoryViewModel = viewModel(),
    onBackPressed: () -> Unit,
    onSearchClicked: () -> Unit,
    onProductClicked: (String) -> Unit,
    onFilterClicked: () -> Unit,
) {
    LoadStatePage(
        viewModel.loadState,
        viewModel.loadMessage.value,
        onRetry = { viewModel.reload() },
    ) {
        ProductCategoryContent(
            viewModel = viewModel,
            onBackPressed = onBackPressed,
            onSearchClicked = onSearchClicked,
            onProductClicked = onProductClicked,
            onFilterClicked = onFilterClicked,
        )
    }
}

@Composable
private fun ProductCategoryContent(
    viewModel: ProductCategoryViewModel,
    onBackPressed: () -> Unit,
    onSearchClicked: () -> Unit,
    onProductClicked: (String) -> Unit,
    onFilterClicked: () -> Unit,
) {
    // One paging flow collection is shared by the pull-refresh wrapper and the grid.
    val products = viewModel.products.collectAsLazyPagingItems()
    val scrollState = rememberLazyStaggeredGridState()
    val primaryTabState = rememberLazyListState()

    // 查询条件变化后回到列表顶部
    LaunchedEffect(viewModel.listQuery) {
        // Keyed on listQuery, so any change to the query restarts this effect and jumps to the
        // first item without animation.
        scrollState.scrollToItem(0)
    }

    val allPrimaryLabels = viewModel.primaryLabels.value
    val primaryLabelId = viewModel.primaryLabelId.value

    LaunchedEffect(allPrimaryLabels, primaryLabelId) {
        if (allPrimaryLabels.isEmpty()) return@LaunchedEffect
        // indexOfFirst returns -1 when the selected id is not among the labels.
        val index = allPrimaryLabels.indexOfFirst { it.id == primaryLabelId }
        // Index 0, which is already at the start, and -1, which has no match, both skip scrolling.
        if (index > 0) {
            primaryTabState.animateScrollToItem(index)
        }
    }

    // These pixel heights stay 0 until first measured; the derived states require them to be above
    // 0, so nothing toggles before layout.
    var toolbarHeight by remember { mutableIntStateOf(0) }
    var primaryLabelsHeight by remember { mutableIntStateOf(0) }
    var headerHeight by remember { mutableIntStateOf(0) }
    // 一级标签滚出后在标题栏显示标题
    val showToolbarTitle by remember {
        derivedStateOf {
            // With primaryLabelsHeight of 120px, an offset of 119 keeps the title hidden and 120
            // shows it; any index past the header item shows it regardless.
            primaryLabelsHeight > 0 && (scrollState.firstVisibleItemIndex > 0 ||
                scrollState.firstVisibleItemScrollOffset >= primaryLabelsHeight)
        }
    }
    // 整个头部滚出后显示吸顶的排序栏
    val showStickyLabelBar by remember {
        derivedStateOf {
            // The sticky bar appears only once the whole header, including the in-header
            // sort/filter row, has scrolled out, so the two filter buttons are not both visible.
            headerHeight > 0 && (scrollState.firstVisibleItemIndex > 0 ||
                scrollState.firstVisibleItemScrollOffset >= headerHeight)
        }
    }
    // Makes the background follow the header: an offset of 50px moves it to y = -50. Past the
    // first item, Int.MIN_VALUE pushes it far off screen.
    val scrollDiff by remember {
        derivedStateOf {
            if (scrollState.firstVisibleItemIndex > 0) {
                Int.MIN_VALUE
            } else {
                -scrollState.firstVisibleItemScrollOffset
            }
        }
    }

    Box(
        modifier = Modifier.fillMaxSize(),
    ) {
        // A gradient from the primary colour at 10% alpha to transparent, with the decorative
        // image pinned top-end; it sits outside the inset box, so it extends under the status bar.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(sidebarWidth)
                .offset { IntOffset(0, scrollDiff) }
                .background(
                    Brush.verticalGradient(
                        0f to MaterialTheme.colorScheme.primary.withAlpha(0.1f),
                        1f to Color.Transparent,
                    )
                )
        ) {
            Image(
                painter = painterResource(AssetsR.drawable.bg_product_category_header),
                contentDescription = null,
                modifier = Modifier.align(Alignment.TopEnd),
            )
        }

        // Only this layer is inset for the system bars; it stacks the grid and then the overlay
        // column, so the overlay draws on top.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .statusBarsPadding()
                .navigationBarsPadding()
        ) {
            PagingPullRefresh(products, true, true) {
                // Because the toolbar is drawn over the grid, the grid receives the measured
                // toolbar height plus 8dp; before the first measurement this is just 8dp.
                ProductStaggeredGrid(
                    products,
                    Modifier.fillMaxSize(),
                    scrollState,
                    horizontalPadding,
                    pxToDp(toolbarHeight) + 8.dp,
                    8.dp,
                    {
                        // Spans the full line, and its distinct content type keeps it apart from
                        // product cells.
                        item(contentType = "header", span = StaggeredGridItemSpan.FullLine) {
                            // The measured height covers both tab rows and feeds
                            // showStickyLabelBar and emptyHeight.
                            Column(
                                modifier = Modifier
                                    .ignoreHorizontalPadding(horizontalPadding)
                                    .onGloballyPositioned { headerHeight = it.size.height }
                            ) {
                                // 一级标签
                                PrimaryLabelTabs(
                                    viewModel.primaryLabels.value,
                                    { viewModel.selectPrimaryLabel(it) },
                                    Modifier
                                        .padding(vertical = 12.dp)
                                        .onGloballyPositioned { primaryLabelsHeight = it.size.height },
                                    horizontalPadding,
                                    viewModel.primaryLabelId.value,
                                    primaryTabState,
                                )

                                // 二级标签
                                SecondaryLabelToolbarWithIndicator(
                                    labels = viewModel.secondaryLabels.value,
                                    selectedId = viewModel.secondaryLabelId.value,
                                    onValueChange = { viewModel.selectSecondaryLabel(it) },
                                    filterApplied = viewModel.filterApplied,
                                    onFilterClicked = onFilterClicked,
                                )
                            }
                        }
                    },
                    {
                        // Fills the rest of the screen. For example, 800dp screen − 56dp toolbar −
                        // 140dp header − 16dp = 588dp.
                        val emptyHeight = LocalConfiguration.current.screenHeightDp.dp -
                            pxToDp(toolbarHeight) - pxToDp(headerHeight) - 16.dp
                        // The button label is set only when a filter is applied, and clicking it
                        // calls bumpRefresh().
                        EmptyStateView(
                            stringResource(R.string.product_category_empty),
                            Modifier
                                .fillMaxWidth()
                                .height(emptyHeight),
                            buttonText = if (viewModel.filterApplied) {
                                stringResource(CommonR.string.reset_filter)
                            } else {
                                ""
                            },
                            onButtonClick = { viewModel.bumpRefresh() },
                        )
                    },
                ) { _, product ->
                    ProductItemLayout(
                        itemState = ProductItemState(product, null),
                        scrollState = null,
                        productListSource = ProductListSource.PRODUCT_CATEGORY_DM,
                        trackInfo = null,
                        onItemClick = { onProductClicked(product.id) },
                    )
                }
            }

            // The toolbar's measured height drives both the grid's leading spacing and the
            // empty-state height.
            Column(modifier = Modifier.fillMaxWidth()) {
                // Toolbar sticky
                ProductCategoryToolbar(
                    showToolbarTitle,
                    viewModel.title,
                    onBackPressed,
                    onSearchClicked,
                    Modifier.onGloballyPositioned { toolbarHeight = it.size.height },
                )

                // Uses an opaque background so grid content scrolling beneath it does not show
                // through.
                if (showStickyLabelBar) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(MaterialTheme.colorScheme.background)
                            .padding(start = 12.dp, end = 4.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // Opening the selector only sets the flag that SortTypeSelectSheet below
                        // reads.
                        SortTypeSelector(
                            stringResource(R.string.product_category_sort),
                            stringResource(viewModel.sortType.value.titleRes),
                            { viewModel.sortDialogVisible.value = true },
                            Modifier.weight(1f),
                        )
                        FilterButton(
                            viewModel.filterApplied,
                            onFilterClicked,
                            contentPadding = PaddingValues(6.dp),
                        )
                    }
                    SectionDivider()
                }
            }
        }
    }

    // Placed outside the main Box; dismissing resets the visibility flag, while choosing an option
    // goes through selectSortType().
    SortTypeSelectSheet(
        viewModel.sortDialogVisible.value,
        viewModel.sortType.value,
        { viewModel.selectSortType(it) },
        { viewModel.sortDialogVisible.value = false },
    )
}

/**
 * Draws a thin divider with a downward V notch centred under the selected secondary tab.
 */
@Composable
private fun CategoryArrowIndicator(
    selectedIndex: Int,
    tabState: LazyListState,
) {
    val density = LocalDensity.current
    val lineColor = AppTheme.colors.line.secondary
    // 选中标签中心的横向位置
    val arrowCenter by remember(selectedIndex) {
        derivedStateOf {
            val itemInfo = tabState.layoutInfo.visibleItemsInfo.firstOrNull { it.index == selectedIndex }
            // For example, an item offset of 100px with a size of 60px gives a centre of 130px.
            if (itemInfo != null) itemInfo.offset + itemInfo.size / 2 else 0
        }
    }

    Canvas(
        modifier = Modifier
            .ignoreHorizontalPadding(horizontalPadding)
            .height(arrowSize / 2 + 2.dp)
    ) {
        with(density) {
            val startPadding = horizontalPadding.toPx()
            val halfArrow = arrowSize.toPx() / 2
            // The item offset is measured from the list's content start, so the start padding is
            // added. At 3x density, 36px + 130px gives a centreX of 166px.
            val centerX = startPadding + arrowCenter
            val centerY = size.height / 2
            val strokeWidth = 0.5.dp.toPx()
            val arrowStart = centerX - halfArrow
            // The two segments leave a gap from arrowStart to arrowEnd, which the V path closes.
            drawLine(lineColor, Offset(0f, centerY), Offset(arrowStart, centerY), strokeWidth)
            val arrowEnd = centerX + halfArrow
            drawLine(lineColor, Offset(arrowEnd, centerY), Offset(size.width, centerY), strokeWidth)
            val path = Path()
            path.moveTo(arrowStart, centerY)
            path.lineTo(centerX, centerY + halfArrow)
            path.lineTo(arrowEnd, centerY)
            drawPath(path, lineColor, style = Stroke(width = strokeWidth))
        }
    }
}

/**
 * Builds the secondary tab row with a prepended "all" tab, the arrow indicator above it and a
 * filter button.
 */
@Composable
private fun SecondaryLabelToolbarWithIndicator(
    labels: List<ProductSecondaryLabelDM>,
    selectedId: String?,
    onValueChange: (String?) -> Unit,
    filterApplied: Boolean,
    onFilterClicked: () -> Unit,
) {
    // Empty labels render nothing here, including this row's filter button.
    if (labels.isEmpty()) return

    val allLabelName = stringResource(R.string.product_category_all)
    // 本地追加的“全部”标签排在最前
    val tabs = remember(labels, allLabelName) {
        // A synthetic id marks the locally added "all" tab; labels with a null name get an empty
        // title.
        listOf(TabItem("android_local_product_category_all", allLabelName)) +
            labels.map { TabItem(it.id, it.name ?: "") }
    }
    // A null or unmatched selectedId falls back to the "all" tab at index 0.
    val selectedTab = remember(tabs, selectedId) {
        if (selectedId != null) {
            tabs.firstOrNull { it.id == selectedId } ?: tabs[0]
        } else {
            tabs[0]
        }
    }
    val tabState = rememberLazyListState()
    // coerceAtLeast(0) keeps the index usable if no id matches.
    val selectedIndex = remember(tabs, selectedTab) {
        tabs.indexOfFirst { it.id == selectedTab.id }.coerceAtLeast(0)
    }

    // Also runs on first composition, scrolling to the initial selection.
    LaunchedEffect(selectedIndex) {
        tabState.animateScrollToItem(selectedIndex)
    }

    // Shares tabState with LabelTabRow, so the notch follows the row as it scrolls.
    CategoryArrowIndicator(selectedIndex, tabState)
    Spacer(modifier = Modifier.height(4.dp))
    Row(verticalAlignment = Alignment.CenterVertically) {
        LabelTabRow(
            Modifier
                .weight(1f)
                .horizontalFadingEdge(tabState, 60.dp),
            selectedTab,
            tabs,
            { tab -> onValueChange(if (tab.id == "android_local_product_category_all") null else tab.id) },
            tabState,
            PaddingValues(horizontal = horizontalPadding, vertical = 6.dp),
        )
        // Gives the filter button an opaque background where it sits beside the fading tab row.
        Box(modifier = Modifier.background(MaterialTheme.colorScheme.background)) {
            FilterButton(
                filterApplied,
                onFilterClicked,
                contentPadding = PaddingValues(6.dp),
            )
        }
    }
}
