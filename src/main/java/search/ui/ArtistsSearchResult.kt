/*
 * Shows paged artist search results as a single-column grid of artist cards, optionally topped by
 * a row of quick filter tags and a filter icon. ArtistSearchPage collects the view model's paging
 * items, hands them to ArtistsSearchResult, and runs a refresh step whenever the view model's
 * refreshing flag and the caller's pullRefreshing are both true. Toggling a quick tag updates the
 * view model's filter config and raises that flag, so the refresh step later reloads the list and
 * scrolls to the top. Card taps open either an artwork detail page or a user detail page.
 */
package search.ui

import app.repository2.LoginManager
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import artist.ArtistCard
import artist.ArtistName
import com.netease.huajia.artists.model.Artist
import com.netease.huajia.core.model.filter.QuicklyFilterTag
import com.netease.huajia.route.UserDetailRouter
import artistfilter.ArtistsFilterController as FilterConfig
import app.filter.ui.FilterIcon
import app.filter.ui.QuicklyFilterTagsBar
import app.category.Category as PageCategory
import app.layout.LazyVerticalFooterItem
import app.layout.ListPageLoader
import app.route.ArtworkNavigator
import search.vm.ArtistSearchViewModel

@Composable
fun ArtistsSearchResult(
    artists: LazyPagingItems<Artist>,
    category: PageCategory,
    modifier: Modifier = Modifier,
    gridState: LazyGridState = rememberLazyGridState(),
    filterConfig: FilterConfig? = null,
    switchSubPage: () -> Unit = {},
    onFilterTagChanged: (QuicklyFilterTag, Boolean) -> Unit = { _, _ -> },
    onArtistClick: (Artist) -> Unit = {},
) {
    val context = LocalContext.current
    Column(modifier = modifier) {
        // The filter row is drawn only when a filter controller is supplied; without one the
        // column holds just the result list.
        if (filterConfig != null) {
            Row(
                modifier = Modifier.padding(horizontal = 6.dp, vertical = 0.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                QuicklyFilterTagsBar(
                    filterConfig.filterConfig.quicklyFilterTags,
                    filterConfig.selectedData.quicklyFilterTagSelected,
                    Modifier.weight(1f),
                ) { tag, selected ->
                    onFilterTagChanged(tag, selected)
                }
                // The icon receives whether any filter is selected, and tapping it calls
                // switchSubPage instead of changing filters here.
                FilterIcon(
                    filterConfig.hasAnySelection(),
                    onClick = switchSubPage,
                    contentPadding = PaddingValues(6.dp),
                )
            }
        }
        ListPageLoader(artists) {
            // With zero loaded items the empty layout replaces the grid entirely, so the header
            // spacer and footer are not shown either.
            if (artists.itemCount > 0) {
                LazyVerticalGrid(
                    columns = GridCells.Fixed(1),
                    modifier = Modifier.fillMaxSize(),
                    state = gridState,
                ) {
                    // A leading item with a fixed key and its own content type adds a 12dp gap
                    // above the first card.
                    item(key = "omWccwPlY9Qv1Cv2gq5NlFPT5alZhgZ1", contentType = 1) {
                        Spacer(modifier = Modifier.height(12.dp))
                    }
                    items(
                        count = artists.itemCount,
                        key = { index -> artists.peek(index)!!.pagingItemId },
                        contentType = { 2 },
                    ) { index ->
                        val artist = artists[index]!!
                        ArtistCard(
                            artist,
                            LoginManager.matchesAccount(uid = artist.id),
                            { position ->
                                ArtworkNavigator.openDetailForIds(
                                    context,
                                    artist.showArtworks.map { it.id },
                                    position,
                                    category
                                )
                            },
                            { onArtistClick(artist) },
                            category = category,
                            bottomContent = { ArtistName(artist) },
                        )
                        // The first card gets no spacer below it; every later card is followed by
                        // a 12dp gap.
                        if (index != 0) {
                            Spacer(modifier = Modifier.height(12.dp))
                        }
                    }
                    item(key = "4fb7e876db5eeb7f1fc8ba4f04395f8b", contentType = 3) {
                        // The footer reflects the paging load state and retries a failed load
                        // through artists.retry().
                        LazyVerticalFooterItem(artists.loadState, { artists.retry() })
                    }
                }
            } else {
                HomeSearchEmptyLayout()
            }
        }
    }
}

@Composable
fun ArtistSearchPage(
    viewModel: ArtistSearchViewModel,
    pullRefreshing: Boolean,
    category: PageCategory,
    fromPage: UserDetailRouter.FromPage,
    switchSubPage: () -> Unit,
) {
    // The grid state is created here rather than in ArtistsSearchResult so the refresh effect can
    // scroll it back to the top.
    val gridState = rememberLazyGridState()
    val context = LocalContext.current
    // This stays null while the view model exposes no paging data, and nothing is rendered until
    // it does.
    val artists = viewModel.artists?.collectAsLazyPagingItems()
    // Apply a pending refresh: reload the current results, or start the first search.
    LaunchedEffect(artists, viewModel.isRefreshing, pullRefreshing) {
        if (viewModel.isRefreshing && pullRefreshing) {
            // The flag is cleared first; the effect then restarts because its key changed, but the
            // check fails, so the refresh runs once.
            viewModel.setRefreshing(false)
            // Once results exist, the current pager is refreshed in place and the list jumps to
            // item 0; before that, load starts the first search.
            if (viewModel.loaded) {
                artists?.refresh()
                gridState.scrollToItem(0)
            } else {
                viewModel.load()
            }
        }
    }
    if (artists != null) {
        ArtistsSearchResult(
            artists = artists,
            category = category,
            gridState = gridState,
            filterConfig = viewModel.config,
            switchSubPage = switchSubPage,
            onFilterTagChanged = { tag, selected ->
                viewModel.config?.toggleQuicklyFilterTag(tag, selected)
                viewModel.setRefreshing(true)
            },
            onArtistClick = { item ->
                UserDetailRouter.openUserDetail(
                    context = context,
                    fromPage = fromPage,
                    uid = item.id,
                    childPage = UserDetailRouter.ChildPage.WORK
                )
            },
        )
    }
}
