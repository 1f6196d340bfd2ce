/*
 * Builds the finished-products home header: a search bar, a sub-channel selector, and a row
 * holding the sort tabs and the filter icon, all read from HomeFinishedProductViewModel.
 * HomeFinishedHeader wraps the content in AppTheme and passes down the current context.
 * Sub-channel clicks change the view model and trigger a refresh. Sort and filter clicks go to the
 * caller's callbacks. The filter icon shows as active while the list controller's selected data is
 * filtering.
 */
package home.finished.ui

import android.content.Context
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import app.filter.ui.FilterIcon
import app.layout.Tab as HomeTab
import app.productfilter.ProductSortSelectorTab as ProductSortTab
import app.route.SearchNavigator
import app.theme.AppTheme
import home.ui.HomeSearchBar
import home_products.viewmodel.HomeFinishedProductViewModel
import productarea.ui.HomeSubChannelSelector
import productarea.ui.ProductSortSelectorBar

@Composable
fun HomeFinishedHeader(viewModel: HomeFinishedProductViewModel, headerSizeCallback: (height: Int) -> Unit,
                       onTabClicked: (ProductSortTab) -> Unit, onFilterClicked: () -> Unit) {
    // LocalContext can only be read during composition, so it is captured here for the search
    // bar's click handler.
    val context = LocalContext.current
    AppTheme {
        headerContent(
            viewModel = viewModel,
            context = context,
            headerSizeCallback = headerSizeCallback,
            onTabClicked = onTabClicked,
            onFilterClicked = onFilterClicked
        )
    }
}

@Composable
private fun headerContent(viewModel: HomeFinishedProductViewModel, context: Context,
                          headerSizeCallback: (height: Int) -> Unit,
                          onTabClicked: (ProductSortTab) -> Unit, onFilterClicked: () -> Unit) {
    Column(modifier = Modifier) {

        // 搜索框
        HomeSearchBar(viewModel.analytics, onClicked = { openProductPage(context) })

        // 子频道选择
        HomeSubChannelSelector(
            viewModel.subChannels,
            viewModel.selectedSubChannel,
            modifier = Modifier.padding(top = 8.dp),
            onTabClicked = { onTabSelected(viewModel, it) })

        // Read once so the sort bar highlights the sorter of the current tab.
        val selectedTab = viewModel.selectedTab

        // 排序与筛选
        Row(modifier = Modifier
            .fillMaxWidth()
            .onSizeChanged { size ->
                reportHeaderHeight(headerSizeCallback, size)
            }
            .padding(horizontal = 4.dp, vertical = 0.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // 排序 Tab
            ProductSortSelectorBar(
                modifier = Modifier.weight(1f),
                tabs = viewModel.tabs.map { it.sorter },
                selectedTab = selectedTab.sorter,
                onTabClicked = onTabClicked,
                contentPadding = PaddingValues(start = 8.dp)
            )

            // 筛选
            FilterIcon(
                isActive = viewModel.listController.state.selectedData.isFiltering(), onClick = onFilterClicked
            )
        }
    }
}

/**
 * Opens home search on the PRODUCT tab with the hot-keyword block shown.
 */
private fun openProductPage(context: Context) {
    SearchNavigator.openHomeSearch(context, SearchNavigator.HomeSearchTab.PRODUCT, showHotSearchKeywordsBlock = true)
}

private fun onTabSelected(viewModel: HomeFinishedProductViewModel, clickTab: HomeTab) {
    // Acts as a toggle: with A selected, clicking A clears it to null, while clicking B selects B.
    viewModel.selectedSubChannel = if (clickTab == viewModel.selectedSubChannel) null else clickTab
    // The refresh reuses the current sort tab, so only the sub-channel filter changes.
    viewModel.sendRefreshEvent(viewModel.selectedTab)
}

/**
 * Reports the sort-and-filter row's height each time it changes, not the whole column's;
 * onSizeChanged comes before padding in the chain, so the reported size includes that padding.
 */
private fun reportHeaderHeight(headerSizeCallback: (height: Int) -> Unit, size: IntSize) {
    headerSizeCallback(size.height)
}
