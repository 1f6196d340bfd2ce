/*
 * Shows one home-page artist tab, either as a vertical list of specially invited artists or as a
 * grid of other artists, fed by a paging flow the view model keeps for each filter tab.
 * HomeArtistPage looks up and collects that flow, then passes the items to one of the two list
 * composables. It then draws a full-size column over the list that holds the paging-state and
 * empty-result layout. Both lists collect FilterEvent values from the view model's refresh
 * channel, so an event naming their tab scrolls them to the top and reloads the pages.
 */
package home.artist.ui

import app.repository2.LoginManager
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.rememberNestedScrollInteropConnection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import artists.ui.ArtistListGrid
import com.netease.huajia.artists.model.Artist
import com.netease.huajia.core.model.artwork.Artwork
import com.netease.huajia.R as CommonR
import com.netease.huajia.R
import kotlinx.coroutines.flow.filterIsInstance
import source.PageSource
import app.theme.AppTheme
import app.theme.isSystemInDarkMode as isDarkTheme
import app.tracking.EventTracker
import utils.pxToDp
import app.artist2.ArtistFilterHolder
import app.order3.FilterEvent
import app.artist2.HomeArtistsViewModel
import app.layout.EmptyLayout
import app.layout.LazyVerticalFooterItem
import widget.PagingStateContainer

/**
 * Vertical list for the specially invited tab. Each row shows one artist with their showcased
 * artworks. Artwork clicks go out as the artist id, that artist's showArtworks and the tapped
 * index.
 */
@Composable
private fun SpecialInvitedArtistList(
    artists: LazyPagingItems<Artist>,
    artistsTab: ArtistFilterHolder,
    viewModel: HomeArtistsViewModel,
    onClickArtist: (String) -> Unit,
    onClickWork: (String, List<Artwork>, Int) -> Unit,
) {
    val listState = rememberLazyListState()
    // Back to the top and reload whenever this tab's filter changes.
    LaunchedEffect(Unit) {
        viewModel.refreshChannel.filterIsInstance<FilterEvent>().collect {
            if (artistsTab == it.artistsTab) {
                // scrollToItem suspends until the jump is done, so the reload starts only after
                // the list is back at the top.
                listState.scrollToItem(0)
                artists.refresh()
            }
        }
    }
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .background(
                Brush.verticalGradient(
                    0f to MaterialTheme.colorScheme.background,
                    0.1f to (if (isDarkTheme()) {
                        MaterialTheme.colorScheme.primaryContainer
                    } else {
                        AppTheme.colors.surface
                    }),
                )
            )
            .nestedScroll(rememberNestedScrollInteropConnection()),
        state = listState,
        contentPadding = PaddingValues(bottom = 96.dp),
    ) {
        // A 1px header with a fixed key ahead of the artists, so the list always has a first item
        // that is not an artist row.
        item(key = "n3HLODuVCTiF6AqeXjsmokbzJSxr8gKI", contentType = "header") {
            Spacer(
                Modifier
                    .fillMaxWidth()
                    .height(pxToDp(1f))
            )
        }
        // peek reads a loaded item without asking the pager for more pages, so computing keys does
        // not trigger loading.
        items(artists.itemCount, key = { artists.peek(it)!!.pagingItemId }, contentType = { "artist" }) { artistIndex ->
            artists[artistIndex]?.apply {
                SpeciallyInvitedArtistItem(
                    artist = this,
                    isSelf = LoginManager.matchesAccount(uid = this.id),
                    onArtworkClicked = { index -> onClickWork(this.id, this.showArtworks, index) },
                    modifier = Modifier.padding(
                        start = 12.dp,
                        top = if (artistIndex == 0) 8.dp else 16.dp,
                        end = 12.dp,
                        bottom = 0.dp,
                    ),
                    onClicked = {
                        onClickArtist(this.id)
                    },
                )
            }
        }
        // The footer with load state and retry is added only when at least one artist is loaded.
        // An empty result shows just the overlay.
        if (artists.itemCount > 0) {
            item(key = "3OhYVEtQ1i90dHsaymSrBc6TlnfNvCFM", contentType = "footer") {
                LazyVerticalFooterItem(
                    loadState = artists.loadState,
                    performRetry = {
                        artists.retry()
                    },
                )
            }
        }
    }
}

/**
 * Entry point for one tab. It draws nothing when the view model has no paging flow for the tab's
 * filter.
 */
@Composable
fun HomeArtistPage(
    artistsTab: ArtistFilterHolder,
    viewModel: HomeArtistsViewModel,
    onResetFilterClicked: () -> Unit,
    onClickArtist: (String) -> Unit,
    onClickWork: (String, List<Artwork>, Int) -> Unit,
) {
    // The elvis return leaves the composable early, so the theme and box below are skipped for an
    // unknown tab.
    val artists = viewModel.tabFlows[artistsTab.getArtistsFilterTab()]?.collectAsLazyPagingItems() ?: return
    AppTheme {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(MaterialTheme.colorScheme.background),
        ) {
            // The tab's isSpeciallyInvited flag alone decides between the row list and the grid.
            // Both get the same paging items.
            if (artistsTab.getArtistsFilterTab().isSpeciallyInvited) {
                SpecialInvitedArtistList(
                    artists = artists,
                    artistsTab = artistsTab,
                    viewModel = viewModel,
                    onClickArtist = onClickArtist,
                    onClickWork = onClickWork,
                )
            } else {
                NormalArtistList(
                    artists = artists,
                    artistsTab = artistsTab,
                    viewModel = viewModel,
                    onClickArtist = onClickArtist,
                    onClickWork = onClickWork,
                )
            }
            // Overlay above the list. The weighted box fills the height left over after the bottom
            // spacer, so state views centre in the visible area. With a 150px bar offset by 50px,
            // the spacer is 100px converted to dp.
            Column(Modifier.fillMaxSize()) {
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxWidth(),
                    contentAlignment = Alignment.Center,
                ) {
                    // The callback clears the view model's refreshing flag, which
                    // PagingStateContainer calls with these paging items.
                    PagingStateContainer(artists, { viewModel.refreshing.value = false }) {
                        EmptyLayout(
                            painter = painterResource(CommonR.drawable.ic_empty_result),
                            title = stringResource(R.string.artist_filter_empty_title),
                            buttonText = stringResource(R.string.artist_filter_reset),
                            onButtonClick = onResetFilterClicked,
                        )
                    }
                }
                // Keeps the content clear of the visible part of the bottom bar.
                Spacer(Modifier.height(pxToDp(viewModel.bottomBarHeight - viewModel.bottomBarOffset)))
            }
        }
    }
}

/**
 * Grid layout for tabs that are not specially invited. It uses the same refresh handling as the
 * invited list.
 */
@Composable
private fun NormalArtistList(
    artists: LazyPagingItems<Artist>,
    artistsTab: ArtistFilterHolder,
    viewModel: HomeArtistsViewModel,
    onClickArtist: (String) -> Unit,
    onClickWork: (String, List<Artwork>, Int) -> Unit,
) {
    val gridState = rememberLazyGridState()
    // Back to the top and reload whenever this tab's filter changes.
    LaunchedEffect(Unit) {
        viewModel.refreshChannel.filterIsInstance<FilterEvent>().collect {
            if (artistsTab == it.artistsTab) {
                // requestScrollToItem does not suspend and takes effect on the next layout pass,
                // so refresh starts right away.
                gridState.requestScrollToItem(0)
                artists.refresh()
            }
        }
    }
    // Arguments are passed by position to ArtistListGrid. Artwork clicks send the id, showArtworks
    // and index, as in the invited list. Each exposure is logged with the artist's recType.
    ArtistListGrid(
        artists,
        onClickArtist,
        { artist, index -> onClickWork(artist.id, artist.showArtworks, index) },
        PageSource.HOME_ARTIST,
        Modifier
            .fillMaxSize()
            .nestedScroll(rememberNestedScrollInteropConnection()),
        gridState,
        96.dp,
        extraContent = {},
        onArtistExposed = { artist ->
            EventTracker.logArtistExposure(artist.recType)
        },
    )
}
