/*
 * Draws a user's artwork tab as a vertically scrolling column: a tag filter bar, then a paged
 * artwork grid with an optional expanded tag sheet on top of it. The view model supplies paging
 * data, filter state, a has-more flag and a refresh signal. Effects collect that signal to reload
 * the grid and report has-more to the parent. Tag clicks, sheet toggles and sort clicks go through
 * small private helpers that change the filter state and ask the view model to reload.
 */
package user_detail.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.lazy.staggeredgrid.rememberLazyStaggeredGridState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.rememberNestedScrollInteropConnection
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import app.artworks.upload.ArtworkItem
import app.artworks.upload.FilterOption2
import app.artworks.upload.WorksFilterState
import app.category.ListPage
import app.repository2.LoginManager
import artwork.filter.tabs.ArtworkTopExpandedTabs
import artwork.filter.tabs.ArtworkTopFilterBar
import kotlinx.coroutines.flow.collectLatest
import user_detail.vm.UserArtworksViewModel

@Composable
fun UserWorksPage(
    viewModel: UserArtworksViewModel = viewModel(),
    onHasMoreChanged: ((Boolean) -> Unit)? = null,
    onToggle: (() -> Unit)? = null,
    onArtworkItemClicked: (List<String>, Int) -> Unit,
) {
    // With no paging flow the page renders nothing and starts no effects.
    val pagingFlow = viewModel.pagingData ?: return
    val lazyItems = pagingFlow.collectAsLazyPagingItems()
    val scrollState = rememberLazyStaggeredGridState()
    val filterState = viewModel.tagState
    // This is read once per composition. The effect keyed on it reruns only when a later
    // composition sees a different value.
    val hasMore = viewModel.hasMore.value

    // Keyed on lazyItems, so collection restarts if a new paging items instance is produced.
    LaunchedEffect(lazyItems) {
        // collectLatest cancels a scroll animation still running from an earlier signal when a new
        // signal arrives.
        viewModel.refreshSignal.collectLatest { scrollToTop ->
            lazyItems.refresh()
            if (scrollToTop) {
                scrollState.animateScrollToItem(0)
            }
        }
    }

    // Runs on the first composition and again on every change of hasMore. A null callback makes
    // this a no-op.
    LaunchedEffect(hasMore) {
        onHasMoreChanged?.invoke(hasMore)
    }

    // The interop connection lets this Compose scroll take part in nested scrolling with a hosting
    // Android View parent.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .nestedScroll(rememberNestedScrollInteropConnection())
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The sort control appears only when the sort view model has items. Clicking it emits a
        // refresh instead of reloading directly.
        ArtworkTopFilterBar(
            state = filterState,
            onTabClicked = { tag ->
                onSheetItemSelected(filterState, viewModel, tag)
            },
            onExpandedClicked = { toggleSheet(filterState, onToggle) },
            showSort = viewModel.sortViewModel.items.isNotEmpty(),
            onSortClicked = { requestRefresh(viewModel) },
        )

        Box(
            modifier = Modifier.weight(1f),
            contentAlignment = Alignment.TopStart
        ) {
            // Capping the height at the screen height gives the lazy grid a bounded height inside
            // the vertically scrolling column. Whether covers show depends on
            // LoginManager.matchesAccount for this page's userId.
            UserArtworkList(
                artworkItems = lazyItems,
                onItemClicked =   { item, pos ->
                    emitArtworkIds(onArtworkItemClicked, lazyItems, item, pos)
                },  // make a list of id and pass it
                pageReferer = ListPage.USER_HOME_PAGE_ARTWORK_TAB,
                showCover = LoginManager.matchesAccount(uid = viewModel.userId),
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(max = LocalConfiguration.current.screenHeightDp.dp),
                scrollState = scrollState,
            )

            // The expanded sheet is drawn after the grid in the same Box, so it sits on top of it.
            // It is shown only while a tab is selected, and managing and sorting are turned off.
            val currentSheet = filterState.getSelectedTab()

            if (currentSheet != null) {
                ArtworkTopExpandedTabs(
                    expanded = filterState.isExpanded(),
                    tabs = filterState.getTabs(),
                    selectedFolder = currentSheet,
                    onTabSelectedAndRefresh = { tag -> onSheetItemChosen(filterState, viewModel, tag) },
                    onCollapse = { dismissSheet(filterState) },
                    isManaging = false,
                    isSorting = false,
                    onSort = {},
                    onRemove = {},
                )
            }
        }
    }
}

/**
 * Selecting a tag closes the sheet and reloads the list from the top, keeping the loaded tags (needRefreshTags
 * false.
 */
private fun onSheetItemSelected(
    filterState: WorksFilterState,
    viewModel: UserArtworksViewModel,
    tag: FilterOption2,
) {
    // The tab is set and the sheet collapsed before the reload is requested.
    filterState.setSelectedTab(tag)
    filterState.updateExpanded(false)
    viewModel.refreshArtworkList(refresh = true, needRefreshTags = false)
}

private fun toggleSheet(
    filterState: WorksFilterState,
    onToggle: (() -> Unit)?,
) {
    // The sheet state flips first, then the parent is told about the toggle.
    filterState.updateExpanded(!filterState.isExpanded())
    onToggle?.invoke()
}

private fun requestRefresh(viewModel: UserArtworksViewModel) {
    // tryEmit does not suspend, and its result is ignored. If the emission can't be accepted at
    // once, the click has no effect.
    viewModel.sortViewModel.refreshes.tryEmit(Unit)
}

private fun emitArtworkIds(
    onArtworkItemClicked: (List<String>, Int) -> Unit,
    lazyItems: LazyPagingItems<ArtworkItem>,
    item: ArtworkItem,
    pos: Int,
) {
    // Only loaded items go into the list, and pos is passed on unchanged. With loaded ids a, b, c
    // and a click on the second item, the callback gets (["a","b","c"], 1).
    val ids = lazyItems.itemSnapshotList.items.map { it.artwork.id }
    onArtworkItemClicked(ids, pos)
}

/**
 * Chosen from the expanded sheet, this sets the tab, collapses the sheet and reloads with refresh
 * true while keeping the loaded tags.
 */
private fun onSheetItemChosen(
    filterState: WorksFilterState,
    viewModel: UserArtworksViewModel,
    tag: FilterOption2,
) {
    filterState.setSelectedTab(tag)
    filterState.updateExpanded(false)
    viewModel.refreshArtworkList(refresh = true, needRefreshTags = false)
}

/**
 * Only the sheet collapses; the selected tab and the list stay as they are.
 */
private fun dismissSheet(filterState: WorksFilterState) {
    filterState.updateExpanded(false)
}
