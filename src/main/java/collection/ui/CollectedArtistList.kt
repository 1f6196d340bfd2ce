/*
 * Shows the user's collected artists as a paged list: an invited-artist bar, a sticky filter bar,
 * one row per artist and a load-state footer. The list and the filter bar both get
 * MyCollectionViewModel through viewModel(), which returns the same instance for the same store
 * owner. Its events flow carries messages both ways: a RouteToTab for the artist tab refreshes the
 * list, and the filter icon emits RouteToArtistFilter. Tapping a quick-filter tag changes the
 * shared filter state, then asks the view model to refresh.
 */
package collection.ui

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.compose.collectAsLazyPagingItems
import app.category.ListPage
import app.filter.ui.FilterIcon
import app.filter.ui.QuicklyFilterTagsBar
import app.layout.EmptyLayout
import app.layout.LazyVerticalFooterItem
import app.layout.ListPageLoader
import app.repository2.LoginManager
import app.route.ArtworkNavigator
import app.route.CollectionNav
import app.theme.AppTheme
import app.presale.OpenInvitedArtistBar
import home.artist.ui.SpeciallyInvitedArtistItem
import collection.vm.CollectionRoute
import collection.vm.MyCollectionViewModel
import com.netease.huajia.artists.model.Artist
import com.netease.huajia.core.model.artwork.Artwork
import com.netease.huajia.route.UserDetailRouter
import kotlinx.coroutines.launch

@Composable
fun CollectedArtistList(
    viewModel: MyCollectionViewModel = viewModel()
) {
    // Tap callbacks are not coroutines, so they emit events by launching into this
    // composition-bound scope.
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    val artists = viewModel.collectedArtists.collectAsLazyPagingItems()
    // Reload the list when navigation asks for the artist tab
    LaunchedEffect(Unit) {
        // LaunchedEffect(Unit) starts this collector once, so recomposition does not restart it;
        // it runs until the composable leaves. Events other than RouteToTab are ignored here.
        viewModel.events.collect {
            when (it) {
                is CollectionRoute.RouteToTab -> {
                    if (it.tabId == CollectionNav.SearchTab.ARTIST.id) {
                        artists.refresh()
                    }
                }
                else -> {}
            }
        }
    }
    Column(modifier = Modifier.fillMaxSize()) {
        ListPageLoader(artists) {
            val lazyListState = rememberLazyListState()
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                state = lazyListState
            ) {
                // Each kind of row gets its own contentType (0 to 3), so the list only reuses a
                // composition between rows of the same kind.
                item(contentType = 0) {
                    OpenInvitedArtistBar(
                        modifier = Modifier
                            .background(AppTheme.colors.background)
                            .padding(top = 8.dp),
                        list = null,
                    )
                }
                // The filter bar stays pinned at the top after the invited-artist bar scrolls
                // away.
                stickyHeader(contentType = 1) {
                    TabBar(
                        onClick = {
                            scope.launch {
                                viewModel.events.emit(CollectionRoute.RouteToArtistFilter)
                            }
                        }
                    )
                }
                items(
                    count = artists.itemCount,
                    key = { index -> artists.peek(index)!!.pagingItemId },
                    contentType = { 2 }
                ) {
                    // Indexing records an access, which lets Paging fetch the next page as the
                    // user nears the end. A null slot draws nothing.
                    val artist = artists[it]
                    if (artist != null) {
                        SpeciallyInvitedArtistItem(
                            artist = artist,
                            isSelf = LoginManager.matchesAccount(uid = artist.id),
                            onArtworkClicked = { index -> previewArtistArtworks(context, artist, index) },
                            onClicked = { openArtistDetail(artist, context) },
                        )
                    }
                }
                // The footer appears only when there is at least one item, so an empty result
                // shows the empty layout rather than a bare footer. Its retry re-runs the failed
                // load.
                if (artists.itemCount > 0) {
                    item(
                        key = "fg9upACtECAZmA0cs4XlUOoUqTmnkGI5",
                        contentType = 3
                    ) {
                        LazyVerticalFooterItem(artists.loadState, performRetry = { artists.retry() })
                    }
                }
            }
            // Both checks are needed. During the first load the count is also 0, but the end of
            // pagination is not yet reached, so the empty message doesn't flash.
            if (artists.loadState.append.endOfPaginationReached && artists.itemCount == 0) {
                EmptyLayout(
                    title = "暂无收藏的画师",
                )
            }
        }
    }
}

@Composable
private fun TabBar(
    modifier: Modifier = Modifier,
    viewModel: MyCollectionViewModel = viewModel(),
    onClick: () -> Unit,
) {
    // Draws nothing until the view model has filter state.
    val dataSource = viewModel.sourceState.filterState ?: return
    Column(
        modifier = modifier.background(AppTheme.colors.background)
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 4.dp, vertical = 0.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            QuicklyFilterTagsBar(
                tags = dataSource.filterConfig.quicklyFilterTags,
                selectedTags = dataSource.selectedData.quicklyFilterTagSelected,
                modifier = Modifier.weight(1f),
                onTagClicked = { tag, selected ->
                    dataSource.toggleQuicklyFilterTag(tag, selected)
                    viewModel.sendRefreshEvent()
                }
            )
            // The icon is highlighted when any filter is selected. Its click goes to the caller,
            // which emits RouteToArtistFilter.
            FilterIcon(
                isActive = dataSource.hasAnySelection(),
                onClick = onClick,
            )
        }
    }
}

/**
 * Opens the artist's user page on its works tab, with OTHER as the source page.
 */
private fun openArtistDetail(artist: Artist, context: Context) {
    UserDetailRouter.openUserDetail(
        context = context,
        fromPage = UserDetailRouter.FromPage.OTHER,
        uid = artist.id,
        childPage = UserDetailRouter.ChildPage.WORK
    )
}

/**
 * Passes the ids of showArtworks in order, plus the tapped position. For example, with three
 * artworks, tapping the second gives index 1, so the detail view starts on that artwork.
 */
private fun previewArtistArtworks(
    context: Context,
    artist: Artist,
    index: Int
) {
    ArtworkNavigator.openDetailForIds(
        context,
        artist.showArtworks.map { item: Artwork -> item.id },
        index,
        ListPage.COLLECTION_ARTIST
    )
}
