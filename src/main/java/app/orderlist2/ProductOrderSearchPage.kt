/*
 * Builds an order search screen over OrderSearchViewModel, whose Compose states drive the keyword,
 * history, category tabs, sort marker and chosen order type. Until viewModel.ready is true no
 * paging flow is collected, so the screen shows only the search bar, the tab row and the sort
 * entrance. After that, the same paging items feed either the buyer or the seller list and get
 * refreshed for new searches. The view model's events stream also reaches the list, refreshing it
 * on Clear and showing a toast on Submit.
 */
package app.orderlist2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.compose.collectAsLazyPagingItems
import app.common.showToast
import app.layout.AppSecondaryToolbar
import app.route.OrderRoutes.OrderType
import app.repository2.LoginManager
import com.netease.huajia.R
import app.search.SearchScaffold
import sortorder.SortEntrance
import app.theme.AppTheme
import kotlin.math.min
import order.station.OrderSearchViewModel
import order.station.OrderSearchViewModel.SearchEvent

@Composable
fun ProductOrderSearchPage(
    viewModel: OrderSearchViewModel = viewModel(),
    onBackClicked: () -> Unit,
    onSeeReviewDetailClicked: (String) -> Unit,
    onReviewOrderClicked: (String, Int?) -> Unit,
) {
    val context = LocalContext.current
    val ready by viewModel.ready
    // pagingItems is null both before ready and when pagingFlow is still null, and every
    // list-related block below is skipped in that case.
    val pagingItems = if (ready) viewModel.pagingFlow?.collectAsLazyPagingItems() else null
    val category = viewModel.selectedCategory.value
    val keyword = viewModel.keyword.value
    // A null order type gives an empty placeholder, and the when block further down then renders
    // no list.
    val placeholder = when (viewModel.selectedOrderType.value) {
        OrderType.BOUGHT -> stringResource(R.string.title_bought_orders)
        OrderType.SOLD -> stringResource(R.string.title_sold_orders)
        null -> ""
    }

    // Show at most five recent keywords
    val historyItems = if (LoginManager.isLoggedOut) {
        emptyList()
    } else {
        val history = viewModel.searchHistory.value
        // subList takes the first entries, so eight stored keywords show as five and three show as
        // three; an empty history gives an empty list.
        history.subList(0, min(history.size, 5))
    }

    SearchScaffold(
        searchKeyword = keyword,
        onSearchKeywordChange = { viewModel.keyword.value = it },
        onSearch = {
            viewModel.addSearchHistory(it)
            viewModel.keyword.value = it
            if (viewModel.ready.value) {
                pagingItems?.refresh()
            } else {
                viewModel.search()
            }
        },
        searchHistoryList = historyItems,
        onClearSearchHistoryClicked = {
            viewModel.clearSearchHistory()
        },
        onBack = onBackClicked,
        placeholder = placeholder,
    ) {
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(color = AppTheme.colors.background),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The category tabs appear only once a category is selected, and weight(1f) lets
                // them fill the row beside the sort entrance.
                if (category != null) {
                    AppSecondaryToolbar(
                        modifier = Modifier.weight(1f),
                        selectedTab = category,
                        tabs = viewModel.categories.value,
                        onTabClick = { viewModel.selectedCategory.value = it }
                    )
                }
                // The sort entrance shows as filtered whenever the chosen sort differs from the
                // default one.
                val hasSelectedFilter = viewModel.sortState.value != viewModel.defaultSort
                SortEntrance(
                    isSelected = hasSelectedFilter,
                    contentPadding = PaddingValues(horizontal = 12.dp, vertical = 8.dp),
                    onClicked = {
                        viewModel.expanded.value = true
                    }
                )
            }
            pagingItems?.let {
                // With Unit as its key, this collector starts once when the list first appears and
                // keeps running until this branch leaves the composition.
                LaunchedEffect(Unit) {
                    viewModel.events.collect { event ->
                        when (event) {
                            is SearchEvent.Submit -> showToast(context, event.keyword)
                            is SearchEvent.Clear -> pagingItems.refresh()
                        }
                    }
                }
                when (viewModel.selectedOrderType.value) {
                    OrderType.BOUGHT -> {
                        BuyerOrderList(
                            orderList = pagingItems,
                            onSeeReviewDetailClicked = onSeeReviewDetailClicked,
                            onReviewOrderClicked = onReviewOrderClicked
                        )
                    }

                    OrderType.SOLD -> {
                        // The seller list is always shown without select mode here, and it gets
                        // the same review callbacks as the buyer list.
                        SellerOrderList(
                            isSelectMode = false,
                            orderList = pagingItems,
                            onSeeReviewDetailClicked = onSeeReviewDetailClicked,
                            onReviewOrderClicked = onReviewOrderClicked
                        )
                    }

                    null -> {}
                }
            }
        }
    }
}
