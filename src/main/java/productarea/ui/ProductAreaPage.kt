/*
 * Shows a product area screen: a top bar, then a body that is drawn once the view model's filter
 * configuration has loaded, then a shortcut filter row above a paged staggered product grid.
 * Everything reads from and writes to the one ProductAreaViewModel, whose area type (from getArgs)
 * decides the top bar action, whether filters appear and which list page a product click reports.
 * Refreshes travel as events: emitRefresh puts a RefreshTrigger on the event flow, and the list
 * collects it to reload its paging items and scroll back to the top.
 */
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
import app.filter.ui.FilterIcon as TabForFilter
import app.layout.AppLoadable
import app.layout.AppScaffold
import app.layout.EmptyLayout
import app.layout.ListPageLoader
import app.route.ProductDetailNavigator
import app.route.SearchNavigator
import androidx.compose.foundation.background
import androidx.compose.material.ContentAlpha
import androidx.compose.material.MaterialTheme
import app.theme.AppTheme
import appbar.AppCommonTopAppBar
import com.netease.huajia.R
import com.netease.huajia.route.HomeProductsRouter
import filter.ShortcutFilterRowsWithAction
import home_products.viewmodel.ProductAreaViewModel
import home_products.viewmodel.RefreshTrigger
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.launch
import products.ui.ProductItemLayout
import products.ui.ProductListSource
import products.ui.ProductStaggeredGrid
import products.ui.productGridPadding
import com.netease.huajia.products.ui.rememberUserProductComposableSharedState as rememberUserProductSharedState

@Composable
fun ProductAreaPage(
    title: String,
    onFilterClick: () -> Unit = {},
    onBack: () -> Unit = {},
    viewModel: ProductAreaViewModel = viewModel(),
) {
    // The context is read here, inside composition, because the click lambdas below run later,
    // outside composition, where LocalContext cannot be read.
    val context = LocalContext.current

    AppScaffold(
        topBar = {
            AppCommonTopAppBar(
                title = title,
                onNavigationClick = onBack,
                actions = {
                    when (viewModel.getArgs()?.type) {
                        // Only the newest area gets a search action; it opens home search on the
                        // product tab with the hot keyword block shown.
                        HomeProductsRouter.ProductAreaType.NEWEST -> {
                            AppIconButton(
                                icon = R.drawable.ic_search,
                                onClick = {
                                    SearchNavigator.openHomeSearch(
                                        context = context,
                                        firstShowTab = SearchNavigator.HomeSearchTab.PRODUCT,
                                        showHotSearchKeywordsBlock = true,
                                    )
                                },
                                padding = PaddingValues(8.dp),
                                modifier = Modifier.background(MaterialTheme.colors.onSurface.copy(alpha = ContentAlpha.disabled)),
                            )
                        }

                        // Each other area type, and missing args (null), is listed with an empty
                        // branch, so these areas show no top bar actions.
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
        // The load state lives in the view model and is read and written back through updateState;
        // performLoad asks the view model to load the filter configuration, which the filter bar
        // and list below depend on.
        AppLoadable(
            state = viewModel.getLoadState().value,
            errorWithRetryText = viewModel.getSearchText().value,
            updateState = {
                viewModel.getLoadState().value = it
            },
            performLoad = {
                viewModel.loadFilterConfig(context)
            },
        ) {
            // Stacks the filter bar above the result list, which fills the remaining space.
            Column(
                modifier = Modifier.fillMaxSize(),
            ) {
                FilterSettingsBar(viewModel, onFilterClick)

                FilterResultListLayout(viewModel)
            }
        }
    }
}

/**
 * Draws the shortcut filter rows plus a filter icon; it returns early with nothing drawn for the
 * auction area.
 */
@Composable
private fun FilterSettingsBar(
    viewModel: ProductAreaViewModel = viewModel(),
    onFilterClick: () -> Unit = {},
) {
    // The auction area has no shortcut filters
    if (viewModel.getArgs()?.type == HomeProductsRouter.ProductAreaType.AUCTION) {
        return
    }
    // emitRefresh is called inside launch, so a coroutine scope tied to this composable is needed
    // to call it from a plain callback.
    val scope = rememberCoroutineScope()
    // The trailing Unit gives the lambda a Unit result instead of the Job returned by launch, so
    // it can be passed where a callback returning nothing is expected.
    val onReset = {
        scope.launch {
            viewModel.emitRefresh()
        }
        Unit
    }
    // Each query change emits a refresh event, which FilterResultListLayout turns into a paging
    // refresh and a scroll to the top.
    ShortcutFilterRowsWithAction(
        filterState = viewModel.getFilterState(),
        contentPadding = PaddingValues(start = 12.dp, end = 8.dp, top = 7.dp, bottom = 7.dp),
        onQueryChanged = onReset,
        barConfig = viewModel.getAreaAnalyticsType(),
    ) {
        // The icon shows as active while hasFilters is true; its click is handed to the caller's
        // onFilterClick.
        TabForFilter(
            isActive = viewModel.hasFilters(),
            contentPadding =
                PaddingValues(
                    start = 0.dp,
                    end = 12.dp,
                    top = 8.dp,
                    bottom = 8.dp,
                ),
            onClick = {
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
    // Collects the view model's paging flow into state that recomposes as pages load.
    val items = viewModel.getPagingFlow().collectAsLazyPagingItems()

    // Keyed on Unit, so it starts once and keeps collecting for as long as this composable stays
    // in composition; only RefreshTrigger events get through the filter.
    LaunchedEffect(Unit) {
        viewModel.getEventFlow().filterIsInstance<RefreshTrigger>().collect {
            items.refresh()
            scrollState.animateScrollToItem(0)
        }
    }

    // Back to the top once a refresh has finished with results
    LaunchedEffect(items.loadState.refresh) {
        // Re-runs each time the refresh load state changes; for example, Loading to NotLoading
        // with 20 items scrolls to item 0, while an error or zero items does nothing.
        val refresh = items.loadState.refresh
        if (refresh is LoadState.NotLoading) {
            if (items.itemCount > 0) {
                scrollState.animateScrollToItem(0)
            }
        }
    }

    // One shared state is created here and passed to every product item in the grid.
    val sharedState = rememberUserProductSharedState()
    ListPageLoader(
        items = items,
    ) {
        // With at least one item the grid is shown; otherwise the empty layout with a refresh
        // button.
        if (items.itemCount > 0) {
            ProductStaggeredGrid(
                items = items,
                modifier = Modifier.fillMaxSize().productGridPadding(),
                state = scrollState,
                horizontalPadding = 0.dp,
            ) { _, item ->
                ProductItemLayout(
                    item = item,
                    state = sharedState,
                    productShowPageHJ = ProductListSource.PRODUCT_AREA,
                    category = viewModel.getAreaAnalyticsType(),
                ) {
                    val id = item.product.id
                    // Maps the area type to the list page reported when product details are
                    // opened; a Value type or missing args falls back to OtherArea built from the
                    // area name in the args.
                    val category =
                        when (viewModel.getArgs()?.type) {
                            HomeProductsRouter.ProductAreaType.NEWEST -> ListPage.HOME_NEWEST
                            HomeProductsRouter.ProductAreaType.TOP -> ListPage.TOP_AREA
                            HomeProductsRouter.ProductAreaType.IN_24_HOURS -> ListPage.IN_24_HOURS_AREA
                            HomeProductsRouter.ProductAreaType.OFFICIAL_PICK -> ListPage.OFFICIAL_PICK_AREA
                            HomeProductsRouter.ProductAreaType.AUCTION -> ListPage.HOME_AUCTION
                            is HomeProductsRouter.ProductAreaType.Value, null -> {
                                OtherArea(viewModel.getArgs()?.name ?: "")
                            }
                        }
                    ProductDetailNavigator.openProductDetail(context, id, category)
                }
            }
        } else {
            // The refresh button first calls refreshFilters on the view model, then emits a
            // refresh event so the paging items reload through the collector above.
            EmptyLayout(
                title = stringResource(id = R.string.common_empty_hint),
                modifier = Modifier.fillMaxSize(),
                painter = painterResource(id = R.drawable.ic_empty_list),
                buttonText = stringResource(id = R.string.common_refresh),
                onButtonClick = {
                    viewModel.refreshFilters()
                    scope.launch {
                        viewModel.emitRefresh()
                    }
                },
            )
        }
    }
}
