/*
 * Shows a paged search result list of price lists, with an optional quick filter bar above it, as
 * a single-column grid. Loading is driven by the `loading` flag on the UI state: tag taps set it,
 * and an effect clears it, then either refreshes and scrolls to the top or starts the first load.
 * Nothing renders until the state holds paging data.
 */
package search.ui

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.paging.compose.collectAsLazyPagingItems
import app.category.ListPage
import app.filter.ui.FilterIcon
import app.filter.ui.QuicklyFilterTagsBar
import app.layout.LazyVerticalFooterItem
import app.layout.ListPageLoader
import app.theme.AppTheme
import app.ui.spacer.GroupSpacer
import com.netease.huajia.route.PriceListRouter
import com.netease.huajia.search.model.PriceListForSearch
import filter.pricelist.PriceListFilterState
import search.vm.PriceListSearchUIState

private val outerPadding = 12.dp
private val innerPadding = 8.dp

@Composable
fun PriceListSearchPage(
    state: PriceListSearchUIState, onFilterClick: () -> Unit, modifier: Modifier = Modifier, filter: PriceListFilterState? = state.filterConfig, autoLoad: Boolean,
) {
    val pagingItems = state.pagingData?.collectAsLazyPagingItems()
    val gridState = rememberLazyGridState()
    val context = LocalContext.current
    // Thumbnail width is a third of the screen after fixed horizontal paddings are removed; on a
    // 360dp screen that is (360 - 24 - 16 - 24) / 3 ≈ 98.7dp.
    val itemWidthDp = (LocalConfiguration.current.screenWidthDp.dp - 12.dp * 2 - innerPadding * 2 - outerPadding * 2) / 3
    // Reading the flag here and using it as an effect key restarts the effect whenever the flag
    // changes between compositions.
    val reload = state.loading
    // A pending load request is handled only while auto-loading is enabled
    LaunchedEffect(pagingItems, reload, autoLoad) {
        // The current flag is checked rather than the captured key, so a request already cleared
        // is not handled twice.
        if (state.loading) {
            if (autoLoad) {
                // The flag is cleared before refreshing so the same request is not processed again
                // on the next restart.
                state.loading = false
                // Once initialized, the existing paging source is refreshed and the grid jumps
                // back to its first item; otherwise paging data is created for the first time.
                if (state.initialized) {
                    pagingItems?.refresh()
                    gridState.animateScrollToItem(0)
                } else {
                    state.initPagingData()
                }
            }
        }
    }
    // Until paging data exists, the page renders nothing, not even the filter bar.
    if (pagingItems != null) {
        Column(modifier = modifier) {
            if (filter != null) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 6.dp)
                ) {
                    QuicklyFilterTagsBar(
                        tags = filter.config.quicklyFilterTags, selectedTags = filter.selectedData.quicklyFilterTagSelected, modifier = Modifier.weight(1f)
                    ) { tag, selected ->
                        filter.setTagSelected(tag, selected)
                        // A tag change only marks a reload as pending; the effect performs it, and
                        // only while auto-loading is on.
                        state.loading = true
                    }
                    FilterIcon(
                        isActive = filter.hasAnySelection(), onClick = onFilterClick, contentPadding = PaddingValues(6.dp)
                    )
                }
            }
            ListPageLoader(
                items = pagingItems
            ) {
                // With zero loaded items the empty layout replaces the grid.
                if (pagingItems.itemCount > 0) {
                    LazyVerticalGrid(
                        columns = GridCells.Fixed(1), modifier = Modifier
                            .fillMaxSize()
                            .background(AppTheme.colors.background), state = gridState, contentPadding = PaddingValues(12.dp)
                    ) {
                        // The header and footer use fixed keys and their own content types (1 and
                        // 3) so they never collide with row keys or share reuse pools with rows
                        // (type 2).
                        item(key = "G3soZycTOxeIa1MYf0zADqLH6PJi4KXh", contentType = 1) {
                            GroupSpacer()
                        }
                        // `peek` reads the item without signalling access, so computing keys does
                        // not trigger page loads; a null item makes `!!` throw.
                        items(count = pagingItems.itemCount, key = { index ->
                            val returnValue = pagingItems.peek(index)
                            returnValue!!.pagingItemId
                        }, contentType = {
                            2
                        }) { index ->
                            Column {
                                // The first row gets no spacer of its own because the header item
                                // already provides one.
                                if (index != 0) {
                                    GroupSpacer()
                                }
                                // Indexed access, unlike `peek`, tells paging which item is shown,
                                // which lets it fetch further pages as the user nears the end.
                                val config = pagingItems[index]!!
                                PriceListSearchUi(
                                    title = config.title, price = config.minPriceCents, originalPrice = config.maxPriceCents, horizontalPadding = outerPadding.value, spacing = innerPadding.value, thumbnailSize = itemWidthDp.value, mediaList = config.images, artist = config.artist, onClick = {
                                        PriceListRouter.start(
                                            context = context, uid = config.artist.uid, id = config.id, comefrom = ListPage.HOME_SEARCH_RESULT
                                        )
                                    })
                            }
                        }
                        item(key = "ZW1iIhGAqLDMYferKPFj73RHx4kv9CnT", contentType = 3) {
                            val loadState = pagingItems.loadState
                            // The footer reflects the current load state, and its retry action
                            // re-runs the failed page load.
                            LazyVerticalFooterItem(loadState, performRetry = {
                                pagingItems.retry()
                            })
                        }
                    }
                } else {
                    HomeSearchEmptyLayout(modifier = Modifier.fillMaxSize())
                }
            }
        }
    }
}
