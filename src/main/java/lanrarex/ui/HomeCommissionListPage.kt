/*
 * Shows the paged commission list for the current home tab, with an empty-result overlay and a
 * reset-filter button drawn on top. The tab's flow from the shared state is collected into paging
 * items and paired with a list state. Both go to a long-lived effect that reacts to refresh
 * events, and to the scaffold, which gives the page loader a refresh action that reloads banner
 * data. The content stacks the lazy list and a column holding the overlay and a spacer in one box.
 * The list is an empty top item, one row per loaded commission and, once rows exist, a load-state
 * footer.
 */
package lanrarex.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.rememberNestedScrollInteropConnection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import app.animation.FadeInAnimationTheme
import app.layout.EmptyLayout
import app.layout.Tab as HomeTab
import app.layout.LazyVerticalFooterItem
import app.layout.LazyVerticalNetworkLayout
import app.layout.ListPageLoader
import app.projects.ui.HomeCommissionListItem
import com.netease.huajia.R
import app.theme.AppTheme
import commission.filter.HomeProjectsState
import commission.filter.RefreshEvent
import com.netease.huajia.projects.model.HomeCommission
import compose.DimensionExt.px2DpInt
import kotlinx.coroutines.flow.filterIsInstance

@Composable
fun HomeCommissionListPage(
    currentTab: HomeTab,
    projectsStates: HomeProjectsState,
    onItemClicked: (HomeCommission) -> Unit,
    onResetFilterClicked: () -> Unit
) {
    // A tab with no flow in the state renders nothing at all.
    val tabFlow = projectsStates.tabFlows[currentTab.id] ?: return
    val items = tabFlow.collectAsLazyPagingItems()
    val listState = rememberLazyListState()

    // Keyed on Unit, the effect starts once and is not restarted on recomposition, so the
    // collector keeps the tab id, list state and items it captured at launch; it is cancelled when
    // this composable leaves the composition.
    LaunchedEffect(Unit) {
        projectsStates.refreshEvents
            .filterIsInstance<RefreshEvent>()
            .collect(CommissionFilterCollector(currentTab.id, listState, items))
    }

    FadeInAnimationTheme {
        HomeCommissionScaffold(items, projectsStates, listState, onItemClicked, onResetFilterClicked)
    }
}

@Composable
private fun HomeCommissionScaffold(
    items: LazyPagingItems<HomeCommission>,
    state: HomeProjectsState,
    listState: LazyListState,
    onItemClicked: (HomeCommission) -> Unit,
    onResetFilterClicked: () -> Unit
) {
    ListPageLoader(
        items = items,
        onRefresh = { state.loadBannerData() }
    ) {
        HomeCommissionContent(listState, items, onItemClicked, state, onResetFilterClicked)
    }
}

@Composable
private fun HomeCommissionContent(
    listState: LazyListState,
    items: LazyPagingItems<HomeCommission>,
    onItemClicked: (HomeCommission) -> Unit,
    state: HomeProjectsState,
    onResetFilterClicked: () -> Unit,
) {
    Box(Modifier.fillMaxSize().background(AppTheme.colors.background)) {
        // The 96 dp bottom padding lets the last row and the footer scroll above the bottom edge,
        // and the interop connection passes nested scroll events to a View-based parent.
        LazyColumn(
            modifier = Modifier.fillMaxSize().nestedScroll(rememberNestedScrollInteropConnection()),
            state = listState,
            contentPadding = PaddingValues(bottom = 96.dp)
        ) {
            buildCommissionList(items, onItemClicked)
        }
        Column(Modifier.fillMaxSize()) {
            Box(Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.Center) {
                // The overlay is drawn over the list and shares the remaining height with the
                // spacer through the weight; a list with items counts as loaded, so it adds no
                // refresh control once items exist.
                LazyVerticalNetworkLayout(items) {
                    ResetFilterIcon(onResetFilterClicked)
                }
            }
            // The spacer's height is the difference of the two state values passed through
            // px2DpInt; for example 300 and 120 give px2DpInt(180), and a difference of zero lets
            // the overlay take the full height.
            Spacer(modifier = Modifier.height(px2DpInt(state.tabIndex - state.filterIndex)))
        }
    }
}

private fun LazyListScope.buildCommissionList(
    items: LazyPagingItems<HomeCommission>,
    onItemClicked: (HomeCommission) -> Unit,
) {
    // Empty anchor item at the top of the list
    item(
        key = "rRC92midN1QOyAXEz3KjpUVnbl8c6TZG",
        contentType = -1
    ) {
    }
    items(
        count = items.itemCount,
        key = { items.peek(it)!!.pagingItemId },
        contentType = { 0 }
    ) {
        // Indexing through get, unlike peek, tells the paging library that this position was
        // accessed, which is what loads the next page as the user nears the end.
        val item = items[it]!!
        HomeCommissionListItem(
            name = item.title,
            description = item.description,
            media = item.firstCover,
            card = item.characterCard,
            minBudgetCents = item.minBudgetCents,
            maxBudgetCents = item.maxBudgetCents,
            deadlineTsSecs = item.deadlineTsSecs,
            applyCountDescription = item.applyCountDescription,
            businessType = item.artworkPurpose,
            demanderDescriptionTags = item.demanderDescriptionTags,
            payMethodLimitTags = item.payMethodLimitTags,
            onClicked = { onItemClicked(item) }
        )
    }
    // With zero items the overlay shows the empty state, so the footer with its retry action
    // appears only after something has loaded.
    if (items.itemCount > 0) {
        item(
            key = "3OhYVEtQ1i90dHsaymSrBc6TlnfNvCFM",
            contentType = 1
        ) {
            LazyVerticalFooterItem(loadState = items.loadState, performRetry = { items.retry() })
        }
    }
}

@Composable
private fun ResetFilterIcon(onResetFilterClicked: () -> Unit) {
    // Despite the name, this draws the whole empty-result layout: an image, a title, and a button
    // that calls the reset callback.
    val icon = painterResource(R.drawable.ic_empty_result)
    EmptyLayout(
        title = stringResource(R.string.home_commission_empty_result),
        painter = icon,
        buttonText = stringResource(R.string.presale_reset_filter),
        onButtonClick = onResetFilterClicked
    )
}
