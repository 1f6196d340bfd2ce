/*
 * Shows artist advanced-search results as a paged, single-column grid under a top bar that holds
 * shortcut filter rows and a filter icon. The view model's paging data becomes lazy paging items,
 * and its refresh channel drives reloads. Each refresh reloads the list, and a true flag also
 * scrolls back to the top. Changing a shortcut filter asks the view model to refresh the list with
 * the flag true, and the filter icon opens the unified filter page.
 */
package search.ui

import app.repository2.LoginManager
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.compose.collectAsLazyPagingItems
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import artist.ArtistCard
import artist.ArtistName
import com.netease.huajia.artists.model.Artist
import filter.ShortcutFilterRowsWithAction
import app.filter.ui.FilterIcon
import kotlinx.coroutines.flow.collectLatest
import app.route.ArtworkNavigator
import app.category.ListPage
import com.netease.huajia.R
import appbar.AppTopBar
import appbar.AppTopBarDefaultTitle
import app.button2.AppUpIcon
import search.vm.ArtistAdvancedSearchResultViewModel
import app.layout.AppScaffold
import app.layout.ListPageLoader

/**
 * Public entry point that only forwards its arguments to the private screen composable.
 */
@Composable
fun showArtistAdvancedSearchResult(
    viewModel: ArtistAdvancedSearchResultViewModel,
    onBackClick: () -> Unit,
    onArtistClick: (Artist) -> Unit,
) {
    ArtistAdvancedSearchResultScreen(viewModel, onBackClick, onArtistClick)
}

/**
 * The view model here comes from the default viewModel() lookup, because the screen does not pass
 * one in.
 */
@Composable
private fun ResultPageTopBar(
    onBackClick: () -> Unit,
    viewModel: ArtistAdvancedSearchResultViewModel = viewModel()
) {
    val context = LocalContext.current
    Column {
        AppTopBar(
            title = { AppTopBarDefaultTitle(stringResource(R.string.advanced_search_result_title)) },
            navigationIcon = { AppUpIcon(onClick = onBackClick) }
        )
        // shared between the row's start padding and the filter icon's end padding
        val horizontalPadding = 12.dp
        // The row's end padding is fixed at 20dp, while the icon's own end padding reuses
        // horizontalPadding. The icon shows as active whenever the filter state has any selected
        // data.
        ShortcutFilterRowsWithAction(
            filterState = viewModel.filterState,
            modifier = Modifier
                .fillMaxWidth(),
            contentPadding = PaddingValues(
                start = horizontalPadding,
                top = 7.dp,
                end = 20.dp,
                bottom = 7.dp
            ),
            onQueryChanged = {
                viewModel.refreshList(true)
            },
            barConfig = ListPage.ARTIST_ADVANCED_SEARCH,
            actionContent = {
                val filterExpanded = viewModel.filterState.selectedData.hasSelection()
                FilterIcon(
                    isActive = filterExpanded,
                    onClick = {
                        viewModel.filterHelper.routeToUnifiedFilterPage()
                    },
                    contentPadding = PaddingValues(top = 8.dp, end = horizontalPadding, bottom = 8.dp)
                )
            })
    }
}

@Composable
private fun ArtistAdvancedSearchResultScreen(
    viewModel: ArtistAdvancedSearchResultViewModel,
    onBackClick: () -> Unit,
    onArtistClick: (Artist) -> Unit
) {
    // When the view model has no paging data yet, the composable returns early and draws nothing
    // at all, not even the scaffold or top bar.
    val pagingItems = viewModel.pagingData?.collectAsLazyPagingItems() ?: return
    val context = LocalContext.current
    val listState = rememberLazyGridState()

    // Keyed on Unit, so collection starts once per entry into composition. collectLatest cancels
    // an unfinished refresh-and-scroll when a newer value arrives.
    LaunchedEffect(Unit) {
        viewModel.refreshChannel.collectLatest { refresh ->
            ScrollToTopOnChange(pagingItems, listState).invokeWithFlag(refresh)
        }
    }

    AppScaffold(
        topBar = {
            ResultPageTopBar(
                onBackClick = onBackClick,
            )
        }
    ) {
        Column(modifier = Modifier.fillMaxSize()) {
            // A list with zero items falls through to the empty layout below rather than showing
            // an empty grid.
            ListPageLoader(pagingItems) {
                if (pagingItems.itemCount > 0) {
                    LazyVerticalGrid(
                        columns = GridCells.Fixed(1),
                        modifier = Modifier
                            .fillMaxSize(),
                        state = listState
                    ) {

                        // A fixed-key, 1px anchor sits at grid index 0, so artist cards start at
                        // grid index 1. Scrolling to item 0 therefore lands on this anchor, which
                        // always exists.
                        item(
                            key = "artist_advanced_anchor",
                            contentType = "first_item_anchor",
                            content = { Spacer(modifier = Modifier.height(compose.DimensionExt.px2DpInt(1))) }
                        )

                        // Keys are read with peek, which does not trigger page loads. The non-null
                        // assertion requires that no placeholder (null) items are present.
                        items(
                            count = pagingItems.itemCount,
                            key = { index ->
                                val artist = pagingItems.peek(index)!!
                                artist.pagingItemId
                            },
                            contentType = {
                                "artist_card"
                            }
                        ) { index ->
                            val artist = pagingItems[index]!!
                            // The artwork callback passes the ids of all the artist's shown
                            // artworks, plus the value ArtistCard hands to it, so the detail
                            // screen opens within that set. isSelf is true when the artist id
                            // matches the logged-in account.
                            ArtistCard(
                                artist = artist,
                                isSelf = LoginManager.matchesAccount(uid = artist.id),
                                onArtworkClick = {
                                    val artworks = artist.showArtworks
                                    ArtworkNavigator.openDetailForIds(
                                        context,
                                        artworks.map { it.id },
                                        it,
                                        ListPage.ARTIST_ADVANCED_SEARCH
                                    )
                                },
                                onClick = {
                                    onArtistClick(artist)
                                },
                                category = ListPage.ARTIST_ADVANCED_SEARCH,
                                bottomContent = { ArtistName(artist) },
                            )
                            // Each spacer goes below its card within the same item, so every
                            // artist except the first gets 12dp under it. With three artists, the
                            // cards at index 1 and 2 get spacers and the card at index 0 does not.
                            if (index != 0) {
                                Spacer(modifier = Modifier.height(12.dp))
                            }
                        }
                        item(contentType = "artist_footer") {
                            // The footer is always the last grid item and renders from the paging
                            // load state.
                            PagingFooterItem(pagingItems).footerItem()
                        }
                    }
                } else {
                    // Shown when the loader's content runs with no items.
                    HomeSearchEmptyLayout()
                }
            }
        }
    }
}
