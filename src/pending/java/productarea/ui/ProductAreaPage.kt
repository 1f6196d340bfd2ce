package productarea.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.staggeredgrid.rememberLazyStaggeredGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.LoadState
import androidx.paging.compose.collectAsLazyPagingItems
import app.button2.AppIconButton
import app.category.ListPage
import app.category.OtherArea
import app.filter.ui.TabForFilter
import app.layout.AppLoadableStateful
import app.layout.AppScaffold
import app.layout.EmptyLayout
import app.layout.ListPageLoader
import app.route.ProductDetailNavigator
import app.route.SearchNavigator
import app.theme.AppAlphaTheme
import app.theme.AppTheme
import appbar.AppCommonTopAppBar
import com.netease.huajia.core.resources.R
import com.netease.huajia.route.HomeProductsRouter
import filter.ShortcutFilterRowsWithAction
import home_products.viewmodel.ProductAreaViewModel
import home_products.viewmodel.RefreshTrigger
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.launch
import products.ui.ProductItemLayout
import products.ui.ProductListSource
import products.ui.ProductStaggeredGrid
import products.ui.productListStyle
import products.ui.rememberUserProductSharedState

@Composable
fun ProductAreaPage(
    title: String,
    onFilterClick: () -> Unit = {},
    onBack: () -> Unit = {},
    viewModel: ProductAreaViewModel = viewModel(),
) {
    val context = LocalContext.current

    AppScaffold(
        topBar = {
            AppCommonTopAppBar(
                title = title,
                onBack = onBack,
                trailing = {
                    when (viewModel.args?.type) {
                        HomeProductsRouter.ProductAreaType.NEWEST -> {
                            AppIconButton(
                                resId = R.drawable.ic_search,
                                onClick = {
                                    SearchNavigator.openHomeSearch(
                                        context = context,
                                        initialTab = SearchNavigator.HomeSearchTab.PRODUCT,
                                        switchToHome = true,
                                    )
                                },
                                contentPadding = PaddingValues(8.dp),
                                backgroundColor = AppTheme.colors.text.copy(alpha = AppAlphaTheme.alphas.disabled),
                            )
                        }

                        // Only the newest area shows the search action. The other types, including
                        // Value and a missing args, are listed one by one so that a new area type
                        // breaks the compile here and is not skipped without notice.
                        HomeProductsRouter.ProductAreaType.TOP,
                        HomeProductsRouter.ProductAreaType.IN_24_HOURS,
                        HomeProductsRouter.ProductAreaType.OFFICIAL_PICK,
                        HomeProductsRouter.ProductAreaType.AUCTION,
                        is HomeProductsRouter.ProductAreaType.Value,
                        null,
                        -> {
                        }
                    }
                },
            )
        },
    ) {
        AppLoadableStateful(
            loadState = viewModel.loadState.value,
            isEmpty = viewModel.searchText.value,
            errorState = {
                viewModel.loadState.value = it
            },
            onRetry = {
                viewModel.retry(context)
            },
        ) {
            Column(
                modifier = Modifier.fillMaxSize(),
            ) {
                FilterSettingsBar(viewModel, onFilterClick)

                FilterResultListLayout(viewModel)
            }
        }
    }
}

@Composable
private fun FilterSettingsBar(
    viewModel: ProductAreaViewModel = viewModel(),
    onFilterClick: () -> Unit = {},
) {
    // The auction area has no shortcut filters
    if (viewModel.args?.type == HomeProductsRouter.ProductAreaType.AUCTION) {
        // Returning early leaves no filter bar for auctions, so only the result list is drawn.
        return
    }
    val scope = rememberCoroutineScope()
    // This lambda ends in Unit so that it returns Unit and not the Job from launch, which is what
    // onReset expects.
    val onReset = {
        scope.launch {
            viewModel.emitRefresh()
        }
        Unit
    }
    ShortcutFilterRowsWithAction(
        filterFlow = viewModel.filterFlow,
        contentPadding = PaddingValues(start = 12.dp, end = 8.dp, top = 7.dp, bottom = 7.dp),
        onReset = onReset,
        listType = viewModel.areaAnalyticsType,
    ) {
        TabForFilter(
            enable = viewModel.hasFilters(),
            padding =
                PaddingValues(
                    start = 0.dp,
                    end = 12.dp,
                    top = 8.dp,
                    bottom = 8.dp,
                ),
            onTabClick = {
                onFilterClick()
            },
        )
    }
}

@Composable
private fun FilterResultListLayout(viewModel: ProductAreaViewModel = viewModel()) {
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    val scrollState = rememberLazyStaggeredGridState()
    // Paging items are collected here, inside the list layout, so the refresh trigger and the grid
    // share the same instance.
    val items = viewModel.pagingFlow.collectAsLazyPagingItems()

    // Keyed on Unit, so one collector lives for the whole time this layout is in composition. Each
    // RefreshTrigger reloads the paging data and then scrolls to the top; the scroll waits for the
    // animation to finish.
    LaunchedEffect(Unit) {
        viewModel.eventFlow.filterIsInstance<RefreshTrigger>().collect {
            items.refresh()
            scrollState.animateScrollToItem(0)
        }
    }

    // Back to the top once a refresh has finished with results
    LaunchedEffect(items.loadState.refresh) {
        val refresh = items.loadState.refresh
        if (refresh is LoadState.NotLoading) {
            if (items.itemCount > 0) {
                scrollState.animateScrollToItem(0)
            }
        }
    }

    val sharedState = rememberUserProductSharedState()
    ListPageLoader(
        lazyPagingItems = items,
        emitAppendLoading = true,
    ) {
        // With no items, an empty layout with a refresh action takes the place of the grid. This
        // branch also covers a refresh that returned nothing.
        if (items.itemCount > 0) {
            ProductStaggeredGrid(
                lazyPagingItems = items,
                modifier = Modifier.fillMaxSize().productListStyle(),
                lazyStaggeredGridState = scrollState,
                horizontalPadding = 0.dp,
            ) { _, item ->
                ProductItemLayout(
                    product = item,
                    sharedState = sharedState,
                    listSource = ProductListSource.PRODUCT_AREA,
                    listType = viewModel.areaAnalyticsType,
                ) {
                    val id = item.product.id
                    val category =
                        when (viewModel.args?.type) {
                            HomeProductsRouter.ProductAreaType.NEWEST -> ListPage.HOME_NEWEST
                            HomeProductsRouter.ProductAreaType.TOP -> ListPage.TOP_AREA
                            HomeProductsRouter.ProductAreaType.IN_24_HOURS -> ListPage.IN_24_HOURS_AREA
                            HomeProductsRouter.ProductAreaType.OFFICIAL_PICK -> ListPage.OFFICIAL_PICK_AREA
                            HomeProductsRouter.ProductAreaType.AUCTION -> ListPage.HOME_AUCTION
                            is HomeProductsRouter.ProductAreaType.Value, null -> {
                                OtherArea(viewModel.args?.name ?: "")
                            }
                        }
                    ProductDetailNavigator.openProductDetail(context, id, category)
                }
            }
        } else {
            EmptyLayout(
                text = stringResource(id = com.netease.huajia.core.design.R.string.common_empty_hint),
                modifier = Modifier.fillMaxSize(),
                imagePainter = painterResource(id = R.drawable.ic_empty_list),
                refreshText = stringResource(id = com.netease.huajia.core.design.R.string.common_refresh),
                onRefresh = {
                    viewModel.refreshFilters()
                    scope.launch {
                        viewModel.emitRefresh()
                    }
                },
            )
        }
    }
}
