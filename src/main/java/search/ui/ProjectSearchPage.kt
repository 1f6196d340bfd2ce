/*
 * Renders paged project search results below a tab bar, inside a loading and error wrapper, with a
 * one-column grid, a footer for further pages and an empty message. The search UI state supplies
 * the paging flow, load state, error text and a filter-visible flag. The tab bar raises that flag,
 * and a launched effect consumes it to refresh the list and scroll back to the top. The caller's
 * showFilter argument gates that effect and whether anything is drawn before the first load
 * completes.
 */
package search.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.paging.compose.collectAsLazyPagingItems
import app.common.isLoaded
import app.layout.AppLoadable
import app.layout.LazyVerticalFooterItem
import app.layout.ListPageLoader
import app.loadable.LoadState
import app.projects.ui.HomeCommissionListItem
import app.route.CommissionDetailNavigator
import lanrarex.ui.HomeProjectTabBar
import search.vm.ProjectSearchUIState

@Composable
fun ProjectSearchPage(
    state: ProjectSearchUIState,
    showFilter: Boolean,
    onClose : ()->Unit
) {

   val context = LocalContext.current
   // The grid scroll position is kept across recompositions so the effect below can reset it to
   // the first item.
   val listState = rememberLazyGridState()

    // This is null while the state has no results flow, and then the grid and the empty message
    // are skipped.
    val projectData = state.getSearchResultsFlow()?.collectAsLazyPagingItems()

    // The effect restarts when the paging items, the flag or showFilter changes. For example, if
    // the tab bar sets the flag while showFilter is true, the flag is cleared, and once loaded the
    // list refreshes and scrolls to the top.
    LaunchedEffect(projectData, state.isFilterVisible(), showFilter) {

        // Consume the pending filter flag and reload the results from the top
        if (state.isFilterVisible() && showFilter) {
            // Clearing the flag before refreshing consumes each request once, so the effect does
            // not act on it again.
            state.setFilterVisible(false)
            if (state.loadState.value == LoadState.LOADED) {
                projectData?.refresh()
                listState.scrollToItem(0)
            }
        }
    }

    // When showFilter is false, nothing is drawn until loadState reaches LOADED.
    if (!showFilter && state.loadState.value != LoadState.LOADED) return

    // Shows loading or the error text with a retry that calls initPagingData, and draws the
    // content once loaded.
    app.layout.AppLoadable(
        state = state.loadState,
        errorWithRetryText = state.errorMessage.value,
        performLoad = {
            state.initPagingData()
        }
    ) {
        Column (modifier = Modifier.fillMaxWidth()){
            HomeProjectTabBar(
                hasFilter = state.filterState,
                showSearchBar = {
                    state.setFilterVisible(true)
                },
                close = onClose,
                showFilter = {
                    state.setFilterVisible(true)
                }
            )
            Box (
                modifier = Modifier.fillMaxWidth(),
                contentAlignment = Alignment.Center
            ){

                if (projectData != null) {

                    ListPageLoader(
                        items = projectData,
                    ) {
                        LazyVerticalGrid(
                            columns = GridCells.Fixed(1),
                            modifier = Modifier.fillMaxWidth(),
                            state = listState
                        ) {


                            // This fixed-key, full-width empty first row is where scrollToItem(0)
                            // lands.
                            item (key = "L4U6s05gCenrODTGtpf8R1XdZ9IcMuhk", contentType = 0){
                                Box (
                                    modifier = Modifier.fillMaxWidth()
                                ){

                                }
                            }




                            // Keys are read with peek, which does not trigger page loads, so rows
                            // keep stable ids across refreshes.
                            items(
                                count = projectData.itemCount,
                                key = { X -> projectData.peek(X)!!.pagingItemId },
                                contentType = { 1 }
                            ) {

                                // Indexing marks the position as accessed so paging can fetch the
                                // next page. A slot that is not loaded yet renders nothing.
                                val item = projectData[it] ?: return@items
                                app.projects.ui.HomeCommissionListItem(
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
                                    onClicked = {
                                        CommissionDetailNavigator.openCommissionDetail(
                                            context,
                                            item.id
                                        )
                                    }
                                )
                            }

                            // The full-width footer shows the append state with a retry and is
                            // hidden while the list is empty.
                            if (projectData.itemCount > 0) {
                                item(key = "c0fUGlakMLEKQhBHYlZiGNmUcuwB19ec", span = { GridItemSpan(maxLineSpan) }, contentType = 2) {
                                    LazyVerticalFooterItem(
                                        loadState = projectData.loadState,
                                        performRetry = {
                                            projectData.retry()
                                        }
                                    )
                                }
                            }
                        }
                    }
                    // This is drawn centered in the Box only when loading has finished with zero
                    // results.
                    if (projectData.loadState.isLoaded() && projectData.itemCount == 0)
                        HomeSearchEmptyLayout()

                }
            }
        }
    }
}
