/*
 * Shows a paged grid of newly settled artists from the view model, with an optional filter link
 * above it. The grid reloads whenever the view model signals a refresh. The page starts the filter
 * load only when no filter config is held yet. Once that load succeeds, the view model emits a
 * refresh, so a first load made with no selection is replaced by one that uses the loaded config.
 * Tapping an artist opens their profile; tapping one of their shown artworks opens artwork detail
 * over that artist's artwork ids.
 */
package app.ralnevo

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.paging.compose.collectAsLazyPagingItems
import app.category.ListPage
import app.ralnevo2.NewlySettledArtistsViewModel
import app.route.ArtworkNavigator
import app.theme.AppTheme
import artists.ui.ArtistListGrid
import com.netease.huajia.R
import com.netease.huajia.route.UserDetailRouter
import source.PageSource
import widget.PagingStateContainer

/**
 * The newly settled artists (the ARTISTS tab's second page when [from] is APP_HOME): the filter
 * entry when [showTab], then the artists, loaded once the page's filter config is in. Written
 * from its callers.
 */
@Composable
fun NewlySettledArtistsPage(
    viewModel: NewlySettledArtistsViewModel,
    from: NavTarget,
    showTab: Boolean,
    onFilterSelected: () -> Unit,
) {
    // Read here, inside composition, so the click lambdas below can capture it for navigation.
    val context = LocalContext.current
    val artists = viewModel.artists.collectAsLazyPagingItems()
    LaunchedEffect(Unit) {
        // Loading only when no config is held keeps a return to this page from rebuilding the
        // controller, which would reset the current selection to empty.
        if (viewModel.pagerState.filterConfigState.value == null) viewModel.loadFilters()
        // This collect keeps the effect alive while the page is shown. A refresh emitted while no
        // page is collecting has no subscriber and is dropped by the shared flow.
        viewModel.refreshChannel.collect { artists.refresh() }
    }
    Column(Modifier.fillMaxSize()) {
        if (showTab) {
            Text(
                stringResource(R.string.artist_filter),
                Modifier.align(Alignment.End).clickable(onClick = onFilterSelected).padding(12.dp),
                style = AppTheme.text.body2,
            )
        }
        // weight(1f) gives the grid all the height left after the optional filter text.
        Box(Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.Center) {
            // The artwork callback gets the artist and the tapped index. The detail opens over all
            // of that artist's shown artwork ids, starting at that index.
            ArtistListGrid(
                artists,
                { artistId -> UserDetailRouter.openUserDetail(context, UserDetailRouter.FromPage.OTHER, artistId) },
                { artist, index -> ArtworkNavigator.openDetailForIds(context, artist.showArtworks.map { it.id }, index, ListPage.NEWLY_SETTLED_ARTISTS) },
                if (from == NavTarget.APP_HOME) PageSource.HOME_ARTIST else PageSource.NEWLY_SETTLED,
                Modifier.fillMaxSize(),
                rememberLazyGridState(),
                96.dp,
                extraContent = {},
                onArtistExposed = {},
            )
            // Drawn over the grid in the same centred Box; its content lambda supplies the
            // filter-empty title text.
            PagingStateContainer(artists, {}) {
                Text(stringResource(R.string.artist_filter_empty_title))
            }
        }
    }
}
