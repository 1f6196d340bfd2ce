/*
 * Shows browsing history as tabs of paged lists. The tabs come from the view model's categories,
 * and a tab tap writes the selected category back to it. The content maps that category's id onto
 * a HistoryTab to pick its list. Each list collects its own paging flow and renders through
 * HistoryList. Product rows open through the view model, artist rows through the user detail
 * router.
 */
package browsing.history.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import app.button2.AppUpIcon
import app.common.TabResources
import app.common.formatCurrency
import app.common.isLoaded
import app.history.BrowsingHistoryViewModel
import app.history.HistoryTab
import app.layout.AppScaffold
import app.layout.EmptyLayout
import app.layout.HomeSecondaryTabs
import app.layout.ListPageLoader
import app.theme.AppTheme
import appbar.AppTopBar
import com.netease.huajia.route.UserDetailRouter

/**
 * The browsing history page (browsing_history/ui/BrowsingHistoryActivity). Written from its caller and
 * its view model, as no file holds it: the view model's categories as tabs under the top bar, and the
 * selected one's list. A product opens its detail through the view model's [BrowsingHistoryViewModel.openFootprint],
 * an artist their page.
 */
@Composable
fun BrowsingHistoryPage(
    onClose: () -> Unit,
    viewModel: BrowsingHistoryViewModel,
) {
    val tabs = viewModel.categories.value
    // Until a category is selected the bar shows no tabs.
    val selected = viewModel.selectedCategory
    AppScaffold(
        topBar = {
            AppTopBar(
                title = {
                    if (selected != null) {
                        HomeSecondaryTabs(tabs = tabs, selectedTab = selected, onTabClicked = { viewModel.selectedCategory = it })
                    }
                },
                navigationIcon = { AppUpIcon(onClick = onClose) },
                containerColor = AppTheme.colors.background,
            )
        },
        content = { padding ->
            Column(Modifier.padding(padding)) {
                // The selected category is matched to a tab by id; an id that no HistoryTab has
                // yields null and leaves the body empty.
                when (HistoryTab.entries.find { it.id == selected?.id }) {
                    HistoryTab.PRODUCT -> ProductHistoryList(viewModel)
                    HistoryTab.ARTIST -> ArtistHistoryList(viewModel)
                    HistoryTab.COMMISSION -> CommissionHistoryList(viewModel)
                    HistoryTab.ARTWORK -> ArtworkHistoryList(viewModel)
                    null -> Unit
                }
            }
        },
    )
}

@Composable
private fun ProductHistoryList(viewModel: BrowsingHistoryViewModel) {
    // collectAsLazyPagingItems stops collecting when this list leaves the composition, for example
    // when another tab is chosen.
    val items = viewModel.productHistories.collectAsLazyPagingItems()
    val context = LocalContext.current
    HistoryList(items) { index ->
        val history = items[index] ?: return@HistoryList
        Column(
            Modifier
                .fillMaxWidth()
                .clickable { viewModel.openFootprint(context, history.id) }
                .padding(horizontal = 16.dp, vertical = 10.dp),
        ) {
            Text(history.name, style = AppTheme.text.body1)
            Text(history.priceCents.formatCurrency(), style = AppTheme.text.body1)
            Text(history.lastBrowsingTimeFormat, style = AppTheme.text.body1)
        }
    }
}

@Composable
private fun ArtistHistoryList(viewModel: BrowsingHistoryViewModel) {
    val items = viewModel.artistHistories.collectAsLazyPagingItems()
    val context = LocalContext.current
    HistoryList(items) { index ->
        val state = items[index] ?: return@HistoryList
        Column(
            Modifier
                .fillMaxWidth()
                .clickable { UserDetailRouter.openUserDetail(context, UserDetailRouter.FromPage.BROWSING_HISTORY, state.artist.id) }
                .padding(horizontal = 16.dp, vertical = 10.dp),
        ) {
            Text(state.artist.name, style = AppTheme.text.body1)
            Text(state.timeText, style = AppTheme.text.body1)
        }
    }
}

/** A loaded list with no item shows the empty text; otherwise the rows, one per item. */
@Composable
private fun <T : Any> HistoryList(items: LazyPagingItems<T>, row: @Composable (Int) -> Unit) {
    // The count alone is also zero before the first page arrives, so the load state check keeps
    // the empty text from showing then.
    if (items.loadState.isLoaded() && items.itemCount == 0) {
        EmptyLayout(title = stringResource(TabResources.emptyHistoryText), modifier = Modifier.fillMaxSize())
        return
    }
    ListPageLoader(items = items) {
        LazyColumn(Modifier.fillMaxSize()) {
            // Rows are addressed by index only, with no keys, and each row fetches its own item
            // from the paging items.
            items(items.itemCount) { index -> row(index) }
        }
    }
}
