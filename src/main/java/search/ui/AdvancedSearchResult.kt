/*
 * Builds the advanced search result screen: a scaffold whose top bar holds a title, a back button
 * and a shortcut filter row, and whose body shows paged products in a staggered grid. The view
 * model supplies the paging data, a refresh signal flow and the filter selection state. Each
 * refresh signal reloads the pages and scrolls back to the top. Changing a shortcut query sets the
 * view model's refreshing flag, the filter icon opens the unified filter page, and tapping a
 * product opens its detail page tagged with the advanced-search list page.
 */
package search.ui

import android.content.Context
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridScope
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridItemSpan
import androidx.compose.foundation.lazy.staggeredgrid.rememberLazyStaggeredGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import compose.DimensionExt
import filter.ShortcutFilterRowsWithAction
import app.filter.ui.FilterIcon
import kotlinx.coroutines.flow.collectLatest
import app.route.ProductDetailNavigator
import app.product.model.ProductItemState
import app.product.model.UserProductItemComposableSharedState as UserProductSharedState
import products.ui.ProductItemLayout
import products.ui.ProductListSource
import products.ui.ProductStaggeredGrid
import com.netease.huajia.products.ui.rememberUserProductComposableSharedState
import app.category.ListPage
import com.netease.huajia.R
import search.vm.AdvancedSearchResultViewModel
import appbar.AppTopBar
import appbar.AppTopBarDefaultTitle
import app.button2.AppUpIcon
import app.layout.AppScaffold
import app.layout.ListPageLoader

/**
 * Routes through the view model's pager, so the filter page opens from the caller's context.
 */
private fun openSearchPage(vm: AdvancedSearchResultViewModel, context: Context): Unit = vm.pager.routeToUnifiedFilterPage(context)

@Composable
fun AdvancedSearchResultScreen(viewModel: AdvancedSearchResultViewModel, onBack: () -> Unit) {
    advancedSearchResultScreenContent(vm = viewModel, onBack = onBack)
}

@Composable
private fun advancedSearchResultScreenContent(vm: AdvancedSearchResultViewModel, onBack: () -> Unit) {
    // If the view model returns no paging data, the composable returns here and neither the
    // scaffold nor the refresh collector is composed.
    val pagingItems = vm.getPagingData()?.collectAsLazyPagingItems() ?: return
    val context = LocalContext.current
    val scrollState = rememberLazyStaggeredGridState()
    val sharedState = rememberUserProductComposableSharedState()

    // Reload the list and jump back to the first item whenever the view model emits a refresh signal
    LaunchedEffect(Unit) {
        // Keyed on Unit, the effect starts once and survives recompositions; collectLatest cancels
        // an unfinished refresh-and-scroll when a newer signal arrives.
        vm.getRefreshFlow().collectLatest {
            pagingItems.refresh()
            // Runs after refresh() is requested, so the grid is at the first item when the
            // reloaded pages arrive.
            scrollState.scrollToItem(0)
        }
    }

    // The scaffold's content padding reaches searchResultColumn as `it`.
    AppScaffold(topBar = { searchScreenContent(onBack) }) {
        searchResultColumn(pagingItems, scrollState, vm, context, sharedState, ListPage.ADVANCED_SEARCH, it)
    }
}

@Composable
private fun searchScreenContent(onBack: () -> Unit) {
    TopBar(onBack = onBack)
}

@Composable
private fun searchResultColumn(
    pagingItems: LazyPagingItems<ProductItemState>,
    scrollState: LazyStaggeredGridState,
    vm: AdvancedSearchResultViewModel,
    context: Context,
    sharedState: UserProductSharedState,
    listPage: ListPage,
    paddingValues: PaddingValues
) {
    Column(modifier = Modifier.fillMaxSize()) {
        ListPageLoader(pagingItems) {
            searchResultBox(pagingItems, scrollState, vm, context, sharedState, listPage)
        }
    }
}

@Composable
private fun searchResultBox(
    pagingItems: LazyPagingItems<ProductItemState>,
    scrollState: LazyStaggeredGridState,
    vm: AdvancedSearchResultViewModel,
    context: Context,
    sharedState: UserProductSharedState,
    listPage: ListPage
) {
    val modifier = Modifier.fillMaxSize()
    // The header occupies the grid's first slot before any product, and topPadding of zero starts
    // the grid directly under the filter row.
    ProductStaggeredGrid(
        pagingItems,
        modifier,
        scrollState,
        topPadding = 0.dp,
        header = { fakeHeaderItem() }
    ) { index, item ->
        productItem(vm, context, sharedState, listPage, index, item)
    }
    // Requiring endOfPaginationReached keeps the empty layout hidden while the first load is still
    // running, because itemCount is zero then too.
    if (pagingItems.itemCount == 0 && pagingItems.loadState.append.endOfPaginationReached) {
        HomeSearchEmptyLayout()
    }
}

private fun LazyStaggeredGridScope.fakeHeaderItem() {
    // FullLine makes the header span every column, and the distinct contentType keeps it out of
    // the reuse pool of product cells.
    item(contentType = "fake_header", span = StaggeredGridItemSpan.FullLine) {
        // Its height is one pixel converted to dp, so the header takes up almost no vertical
        // space.
        Spacer(
            modifier = Modifier
                .fillMaxWidth()
                .height(DimensionExt.px2DpInt(1))
        )
    }
}

@Composable
private fun productItem(
    vm: AdvancedSearchResultViewModel,
    context: Context,
    sharedState: UserProductSharedState,
    listPage: ListPage,
    index: Int,
    item: ProductItemState
) {
    // Tagging the item with PRODUCT_SEARCH and the list page attributes it to this screen; the
    // click handler opens the detail page.
    ProductItemLayout(item, state = sharedState, productShowPageHJ = ProductListSource.PRODUCT_SEARCH, category = listPage) {
        openProductDetail(context, item, listPage)
    }
}

private fun onProductClick(vm: AdvancedSearchResultViewModel, context: Context, listPage: ListPage, item: ProductItemState) {
    // Reports the tapped product's data together with the list page it came from.
    vm.reportProducts(context, listPage, item.product)
}

private fun openProductDetail(context: Context, item: ProductItemState, listPage: ListPage) {
    // Only the product id and the list page are handed to the navigator.
    ProductDetailNavigator.openProductDetail(context, item.product.id, listPage)
}

private fun showFilterSheet(vm: AdvancedSearchResultViewModel) {
    // Only sets the refreshing flag on the view model.
    vm.updateRefreshing(true)
}

@Composable
private fun TopBar(onBack: () -> Unit, viewModel: AdvancedSearchResultViewModel = viewModel()) {
    val context = LocalContext.current
    Column(modifier = Modifier) {
        val contentView = stringResource(id = R.string.advanced_search_result_title)
        AppTopBar(title = { AppTopBarDefaultTitle(contentView) }, navigationIcon = { AppUpIcon(onClick = onBack) })
        // The view model's pagingFlow is the state source for the shortcut filter row.
        val showFilterSheetFlow = viewModel.pagingFlow
        ShortcutFilterRowsWithAction(
            showFilterSheetFlow,
            Modifier.fillMaxWidth(),
            PaddingValues(start = 12.dp, top = 7.dp, end = 20.dp, bottom = 7.dp),
            onQueryChanged = { showFilterSheet(viewModel) },
            barConfig = ListPage.ADVANCED_SEARCH
        ) {
            // Puts the filter icon at the end of the shortcut row with 12 dp of end padding.
            filterRows(viewModel, context, 12.dp)
        }
    }
}

@Composable
private fun filterRows(vm: AdvancedSearchResultViewModel, context: Context, endPadding: Dp) {
    // Whether any filter is currently selected is passed as the icon's first argument.
    val value = vm.pagingFlow.selectedData.hasSelection()
    FilterIcon(
        value,
        onClick = { openSearchPage(vm, context) },
        contentPadding = PaddingValues(top = 8.dp, end = endPadding, bottom = 8.dp)
    )
}
