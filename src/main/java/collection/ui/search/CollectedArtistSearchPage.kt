/*
 * Shows paged artist search results from the user's collection. When there are no rows it shows an
 * empty layout instead. The page renders nothing while artists is null. Each artist row opens
 * either an artwork preview or the artist's profile. A footer row after the artists reflects the
 * paging load state and offers a retry.
 */
package collection.ui.search

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.paging.compose.LazyPagingItems
import app.category.ListPage
import app.collection.CollectedArtistSearchUIState
import app.layout.ListPageLoader
import app.layout.LazyVerticalFooterItem
import app.repository2.LoginManager
import app.route.ArtworkNavigator
import app.theme.AppTheme
import home.artist.ui.SpeciallyInvitedArtistItem
import com.netease.huajia.artists.model.Artist
import com.netease.huajia.core.model.artwork.Artwork
import com.netease.huajia.route.UserDetailRouter

@Composable
fun CollectedArtistSearchPage(
    uiState: CollectedArtistSearchUIState,
    artists: LazyPagingItems<Artist>?,
) {
    val context = LocalContext.current
    // Remembered here so scroll position survives recomposition of the result list.
    val listState = rememberLazyListState()

    Box(
        Modifier
            .fillMaxWidth()
            .background(AppTheme.colors.background),
        contentAlignment = Alignment.TopStart,
    ) {
        artists?.let {
            ListPageLoader(it) {
                ArtistResultList(
                    artists = it,
                    listState = listState,
                    context = context,
                )
            }
        }
    }
}

@Composable
private fun ArtistResultList(
    artists: LazyPagingItems<Artist>,
    listState: LazyListState,
    context: Context,
) {
    // Checked before building the LazyColumn, so the empty layout replaces the list rather than
    // appearing inside it.
    if (artists.itemCount <= 0) {
        CollectedSearchEmptyLayout()
        return
    }

    LazyColumn(
        modifier = Modifier.fillMaxWidth(),
        state = listState,
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        artistList(
            artists = artists,
            context = context,
        )
    }
}

private fun LazyListScope.artistList(
    artists: LazyPagingItems<Artist>,
    context: Context,
) {
    // The key uses peek, which reads a loaded item without triggering a page load. Indexing with
    // artists[index] inside the row does trigger loading near that position.
    items(
        count = artists.itemCount,
        key = { index -> artists.peek(index)!!.pagingItemId },
        contentType = { LIST_ITEM_TYPE },
    ) { index ->
        val artist = artists[index]!!
        // The row receives as isSelf whether the logged-in account matches this artist's id.
        val isFollowed = LoginManager.matchesAccount(artist.id)

        SpeciallyInvitedArtistItem(
            artist = artist,
            isSelf = isFollowed,
            onArtworkClicked = { index ->
                previewArtworks(context = context, artist = artist, currentIndex = index)
            },
            onClicked = {
                openArtistProfile(artist = artist, context = context)
            },
        )
    }
    // The fixed key and separate content type keep the footer apart from artist rows, so Compose
    // reuses compositions only between rows of the same type.
    item(
        key = "m0bxOE0tL6zl5Iady4BReGxoqHmDL1Nj",
        contentType = FOOTER_ITEM_TYPE,
    ) {
        LoadStateItem(artists = artists)
    }
}

private fun previewArtworks(context: Context, artist: Artist, currentIndex: Int) {
    // Opens the artwork detail view on all of the artist's shown artwork ids, starting at the
    // clicked one.
    ArtworkNavigator.openDetailForIds(
        context = context,
        artworkIds = artist.showArtworks.map(Artwork::id),
        initialIndex = currentIndex,
        pageReferer = ListPage.COLLECTED_SEARCH_RESULT_LIST,
    )
}

private fun openArtistProfile(artist: Artist, context: Context) {
    // Opens the artist's user profile on its works tab.
    UserDetailRouter.openUserDetail(
        context = context,
        fromPage = UserDetailRouter.FromPage.OTHER,
        uid = artist.id,
        childPage = UserDetailRouter.ChildPage.WORK,
    )
}

private const val LIST_ITEM_TYPE = 1
private const val FOOTER_ITEM_TYPE = 2

@Composable
private fun LazyItemScope.LoadStateItem(artists: LazyPagingItems<Artist>) {
    // The retry action calls the paging library's retry, which re-runs the last failed load.
    LazyVerticalFooterItem(
        loadState = artists.loadState,
        performRetry = {
            artists.retry()
        },
    )
}
