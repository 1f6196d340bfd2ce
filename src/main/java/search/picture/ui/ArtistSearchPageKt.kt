/*
 * Runs a picture search for artists and shows the results as a one-column grid. A LaunchedEffect
 * keyed on the loading flag and isActive runs the search with the current media URL, but only
 * while the page is active. It raises the shared searching flag for the duration of the search,
 * then clears the loading flag and scrolls to the top. AppLoadable shows the load or error state
 * and reruns the same search on retry. Its content shows a guide header followed by the artists,
 * or an empty layout when the list is empty.
 */
package search.picture.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import app.layout.AppLoadable
import app.repository2.LoginManager
import app.route.ArtworkNavigator
import app.search.viewmodel.SearchPictureViewModel
import app.ui.spacer.FilledWeakSpacer
import app.category.ListPage
import home.artist.ui.SpeciallyInvitedArtistItem
import com.netease.huajia.artists.model.Artist
import com.netease.huajia.route.UserDetailRouter

@Composable
fun ArtistSearchPage(viewModel: SearchPictureViewModel, isActive: Boolean) {
    val artistState = viewModel.artistState
    val result = artistState.artists
    val context = LocalContext.current
    val gridState = rememberLazyGridState()
    val shouldRun = artistState.isLoading
    // Keyed on both values so that a search requested while the page is hidden runs once the page
    // becomes active. Clearing isLoading below relaunches this effect, but the isLoading check
    // turns that second pass into a no-op.
    LaunchedEffect(shouldRun, isActive) {
        if (artistState.isLoading) {
            if (!isActive) return@LaunchedEffect
            viewModel.searchState.searchingFlag.value = true
            try {
                val url = viewModel.searchState.mediaManagement.value?.media?.url
                if (url != null) {
                    artistState.searchArtists(url)
                }
            } finally {
                // Placed in finally so the flag drops even when the search throws or the effect is
                // cancelled by a key change.
                viewModel.searchState.searchingFlag.value = false
            }
            artistState.isLoading = false
            // New results start at the top, so the guide header is visible again.
            gridState.scrollToItem(0)
        }
    }
    AppLoadable(
        state = artistState.loadState,
        errorWithRetryText = artistState.errorMessage.value,
        performLoad = {
            val url = viewModel.searchState.mediaManagement.value?.media?.url
            if (url != null) {
                // Retry reads the media URL current at the moment of retry and does nothing when
                // no media is set.
                artistState.searchArtists(url)
            }
        }
    ) {
        // Null means no result has arrived yet, so nothing is drawn inside the loadable.
        if (result == null) {
            return@AppLoadable
        }
        val artists = result
        if (artists.isNotEmpty()) {
            // The guide is a fixed-key header with content type 0. Artists use type 1 and are
            // keyed by pagingItemId, which must be unique across the list because lazy grids
            // reject duplicate keys.
            LazyVerticalGrid(
                columns = GridCells.Fixed(1),
                modifier = Modifier.fillMaxWidth(),
                state = gridState,
                content = {
                    item(
                        key = "pCgfTeRJFWSV5PHvG0XwOzbQs16uhyoN",
                        contentType = 0
                    ) {
                        SearchGuide()
                    }
                    items(
                        count = artists.size,
                        key = { index: Int ->
                            artists[index].pagingItemId
                        },
                        contentType = { 1 },
                        itemContent = { index: Int ->
                            val artist = artists[index]
                            val isSelf = artist.id == LoginManager.userId
                            val localContext = context
                            SpeciallyInvitedArtistItem(
                                artist = artist,
                                isSelf = isSelf,
                                onArtworkClicked = { idx: Int ->
                                    ArtworkNavigator.openDetailForIds(
                                        localContext,
                                        artist.showArtworks.map { it.id },
                                        idx,
                                        ListPage.SEARCH_PICTURE
                                    )
                                },
                                onClicked = {
                                    UserDetailRouter.openUserDetail(
                                        context = localContext,
                                        fromPage = UserDetailRouter.FromPage.SEARCH_PICTURE,
                                        uid = artist.id,
                                        childPage = UserDetailRouter.ChildPage.WORK
                                    )
                                },
                            )
                            // Spacer between consecutive artists, none before the first one
                            if (index != 0) {
                                FilledWeakSpacer()
                            }
                        }
                    )
                }
            )
        } else {
            // A non-null but empty list means the search finished with no matching artists.
            SearchEmptyLayout()
        }
    }
}
