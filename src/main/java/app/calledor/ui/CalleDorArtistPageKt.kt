/*
 * Shows one artist tab as a row of date-range chips, an optional filter bar and a paged grid of
 * artists, with an empty hint when the grid has no items. CalleDorArtistPage gets the tab's state
 * from the view model and wraps everything in AppLoadable, which loads the tab through
 * loadTabData. It then passes the pager's items to ArtistListContent. Choosing a date range or
 * changing the filter writes into the tab state and calls sendRefreshEvent. A LaunchedEffect
 * listens on refreshChannel and, for a RefreshPage aimed at this tab, reloads the items and
 * scrolls back to the top. The filter bar's measured height is shared through a MutableIntState,
 * so the empty hint sits below the bar.
 */
package app.calledor.ui

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import com.netease.huajia.artist_filter.model.ArtistsFilterConfig
import com.netease.huajia.artists.model.Artist
import com.netease.huajia.route.UserDetailRouter
import kotlinx.coroutines.flow.filterIsInstance
import kotlin.math.roundToInt
import app.calledor.vm.CalleDorViewModel
import ai.RefreshPage
import app.route.ArtworkNavigator
import app.route.CalleDor
import app.category.ListPage
import app.layout.AppLoadable
import app.layout.EmptyLayout
import app.layout.ListPageLoader
import app.tracking.EventTracker
import artist_filter.ui.FilterBar
import artists.ui.ArtistInvitedInfoBar
import artists.ui.DateRangeItem
import artists.ui.ArtistListGrid
import artistfilter.ArtistsFilterController
import compose.DimensionExt.px2DpInt
import source.PageSource

@Composable
fun CalleDorArtistPage(
    filterType: CalleDor.ArtistTab?,
    viewModel: CalleDorViewModel,
    onFilterClicked: (ArtistsFilterController) -> Unit,
    onFilterSheetClose: (() -> Unit)? = null,
) {
    // With no tab, nothing is drawn at all.
    if (filterType == null) return

    // If the view model holds no state for this tab, the page draws nothing rather than an empty
    // loader.
    val tabState = viewModel.getTabState(filterType) ?: return

    // The context is read once here and captured by the tracking and navigation lambdas further
    // down.
    val context = LocalContext.current
    // Height of the filter bar, used to push the empty hint below it
    val listScrollTopPadding = remember { mutableIntStateOf(0) }

    // The error view shows the tab's current search text, and retrying runs the same loadTabData
    // call as the first load.
    AppLoadable(
        state = tabState.loadState,
        errorWithRetryText = tabState.searchText.value,
        performLoad = { viewModel.loadTabData(filterType) },
        content = {
            Column(modifier = Modifier.fillMaxSize()) {
                // A null filter config only hides the filter bar; the date selector and the list
                // still show.
                val artistsFilter = tabState.filterConfigState.value
                // A chip click logs a tracking event, stores the chosen range in the tab state and
                // then asks the view model to refresh this tab.
                DateRangeSelector(
                    filterType = filterType,
                    tabState = tabState,
                    onRangeSelected = { dateRange ->
                        EventTracker.reportEvent(
                            context,
                            eventId = "home_project_invitelist_switch_click",
                        )
                        tabState.dateRangeState.value = dateRange
                        viewModel.sendRefreshEvent(filterType)
                    },
                )

                // Without a pager, the Column lambda returns early: the date row stays on screen,
                // but the filter bar and the list are left out.
                val artists = (tabState.pager ?: return@Column)
                    .collectAsLazyPagingItems()
                val listState = rememberLazyGridState()

                // Keyed on Unit, the collector starts once when this point enters composition and
                // keeps the artists and listState captured at that time.
                LaunchedEffect(Unit) {
                    viewModel.refreshChannel.filterIsInstance<RefreshPage>()
                        .collect { refreshPage ->
                            if (refreshPage.position == filterType.ordinal) {
                                artists.refresh()
                                listState.scrollToItem(0)
                            }
                        }
                }

                // If a close callback is passed, it serves as onSelect; otherwise selecting only
                // marks the filter options as saving. The bar's height is stored in pixels.
                if (artistsFilter != null) {
                    FilterBar(
                        artistFilter = artistsFilter,
                        showFilterIcon = true,
                        onFilterChanged = { viewModel.sendRefreshEvent(filterType) },
                        onFilterClicked = { onFilterClicked(artistsFilter) },
                        onSelect = onFilterSheetClose ?: { viewModel.filterOptions.setSaving(true) },
                        modifier = Modifier.onSizeChanged { listScrollTopPadding.intValue = it.height },
                    )
                }

                ListPageLoader(artists) {
                    ArtistListContent(
                        artists = artists,
                        context = context,
                        listState = listState,
                        filterType = filterType,
                        scrollOffset = listScrollTopPadding,
                    )
                }
            }
        },
    )
}

@Composable
private fun ArtistListContent(
    artists: LazyPagingItems<Artist>,
    context: android.content.Context,
    listState: LazyGridState,
    filterType: CalleDor.ArtistTab,
    scrollOffset: MutableIntState,
) {
    val isAllArtistTab = when (filterType) {
        CalleDor.ArtistTab.ALL_ARTIST -> true
        CalleDor.ArtistTab.FOLLOWED_ARTIST -> false
    }
    // A tap on an artist opens their user page on the works child page. A tap on an artwork opens
    // the viewer over all of that artist's showArtworks ids, starting at the tapped index. The
    // invite time is turned from seconds to milliseconds, and null stays null.
    ArtistListGrid(
        artists = artists,
        onClickArtist = { artistId ->
            UserDetailRouter.openUserDetail(
                context,
                fromPage = UserDetailRouter.FromPage.INVITED_SCHEDULE,
                uid = artistId,
                childPage = UserDetailRouter.ChildPage.WORK,
            )
        },
        onClickArtwork = { artist, index ->
            ArtworkNavigator.openDetailForIds(
                context = context,
                artworkIds = artist.showArtworks.map { it.id },
                initialIndex = index,
                pageReferer = ListPage.INVITED_SCHEDULE,
            )
        },
        pageSource = PageSource.INVITED_SCHEDULE,
        gridState = listState,
        modifier = Modifier.fillMaxWidth(),
        bottomPadding = 0.dp,
        extraContent = {},
        onArtistExposed = {},
        artistItemBottom = { artist ->
            ArtistInvitedInfoBar(
                isOpenInvited = artist.openInvited,
                commissionOpenInvitedTimeTsMsecs = artist.commissionOpenInvitedTimeTsSecs?.times(1000),
                artistTab = filterType,
            )
        },
    )
    // The hint is laid out after the grid and padded by the filter bar's pixel height, converted
    // to dp, so it starts below the bar.
    if (artists.itemCount == 0) {
        EmptyLayout(
            title = "暂无符合条件的画师",
            modifier = Modifier
                .padding(top = px2DpInt(scrollOffset.intValue))
                .fillMaxSize()
                .verticalScroll(rememberScrollState()),
        )
    }
}

@Composable
private fun DateRangeSelector(
    filterType: CalleDor.ArtistTab,
    tabState: CalleDorViewModel.TabState,
    onRangeSelected: (ArtistsFilterConfig.DateRange) -> Unit,
) {
    val dateRanges = tabState.dateRanges
    // When there are no ranges, the whole chip row is dropped, including its padding.
    if (dateRanges.isEmpty()) return

    // For example, a 360dp screen with 3 ranges gives (360 − 24 − 12) / 3 = 108dp per chip. With 8
    // ranges it gives 294 / 8 = 36.75, which rounds to 37 and is raised to 45dp, so the row no
    // longer fits and the LazyRow scrolls.
    val screenWidthDp = LocalConfiguration.current.screenWidthDp
    val horizontalPadding = 12.dp
    val itemSpacing = 6.dp
    // Share the screen width between all items, but never go below 45dp per item
    val dateItemWidth = (((screenWidthDp.dp - horizontalPadding * 2) -
        (itemSpacing * (dateRanges.size - 1))) / dateRanges.size).value.roundToInt().coerceAtLeast(45).dp

    LazyRow(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = horizontalPadding, vertical = 10.dp),
        horizontalArrangement = Arrangement.spacedBy(itemSpacing),
    ) {
        // A chip counts as selected when its range equals the stored one. Its start time in
        // seconds is turned into milliseconds for display.
        items(dateRanges.size) { index ->
            val dateRange = dateRanges[index]
            DateRangeItem(
                timeMsecs = dateRange.startLocalDayFirstSecondSecs * 1000,
                isSelected = tabState.dateRangeState.value == dateRange,
                onClick = { onRangeSelected(dateRange) },
                itemWidth = Modifier.width(dateItemWidth),
            )
        }
    }
}
