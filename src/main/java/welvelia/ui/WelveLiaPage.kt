/*
 * Builds the group detail screen: a top bar above a decorated area that holds a vertically
 * scrolling column and a publish button. The column holds the group header, a filter bar and a
 * horizontal pager with one paged feed grid per filter. Choosing a filter option animates the
 * pager and sets the view model's sort order, and landing on a page also sets the sort order to
 * that page's filter. Once the outer scroll passes the measured header height, the top bar shows
 * the group name and a second filter bar is pinned over the content. View-model events are
 * collected for the screen's lifetime and passed to PagerEventCollector with the outer scroll and
 * the per-page grid states.
 */
package welvelia.ui

import android.content.Context
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState
import androidx.compose.foundation.lazy.staggeredgrid.rememberLazyStaggeredGridState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.derivedStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Density
import androidx.paging.compose.collectAsLazyPagingItems
import app.route.FeedDetailNavigator
import app.category.ListPage
import appbar.AppCommonTopAppBar
import compose.withAlpha
import app.theme.AppTheme
import app.interaction.clickableHuajia
import com.netease.huajia.R
import feed.group.detail.WelveLiaViewModel
import app.feed2.FeedListSortBar as FilterSortOptionBar
import kotlinx.coroutines.launch

/**
 * Opens one feed's detail, tagged with ListPage.FEED_GROUP_DETAIL; the last argument is passed as
 * null.
 */
private fun openWelveLia(context: Context, feedId: String) {
    FeedDetailNavigator.open(context, feedId, ListPage.FEED_GROUP_DETAIL, null)
}

/**
 * matchParentSize sizes this layer to the enclosing Box without adding to its measured size, so
 * the background never stretches the layout. The image is anchored top-end, 25dp in from the end,
 * and the glow canvas covers the same area.
 */
@Composable
private fun BoxScope.GroupDetailBackground() {
    // Read during composition and handed to the drawing code to turn the 144dp reference band into
    // pixels.
    val density = LocalDensity.current
    Box(modifier = Modifier.matchParentSize()) {
        Image(
            painter = painterResource(R.drawable.feed_group_detail_background),
            contentDescription = "",
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(0.dp, 0.dp, 25.dp, 0.dp),
        )
        Canvas(modifier = Modifier.matchParentSize()) {
            drawBackgroundGlows(density)
        }
    }
}

/**
 * Draws two radial glows whose gradient radius equals the circle radius, so each fades fully to
 * its second colour exactly at the circle's edge. Horizontal positions and radii scale with canvas
 * width: on a 1000px canvas the first glow sits at x=150 with radius 230, the second at x=850 with
 * radius 340.
 */
private fun DrawScope.drawBackgroundGlows(density: Density) {
    val width = size.width

    // Vertical positions are relative to a fixed 144dp band, not to the canvas height
    val referenceHeight = with(density) { 144.dp.toPx() }
    // At density 3 the band is 432px, so this centre lands at y≈194px (0.45 × 432) whatever the
    // canvas height.
    val center1 = Offset(width * 0.15f, referenceHeight * 0.45f)
    val brush1 = Brush.radialGradient(
        colors = listOf(Color(0x3344D4EA), Color(0x00F3F8FF)),
        center = center1,
        radius = width * 0.23f,
    )
    drawCircle(brush = brush1, radius = width * 0.23f, center = center1)

    // Sits higher than the first glow: 0.34 × 432 ≈ 147px on the same band.
    val center2 = Offset(width * 0.85f, referenceHeight * 0.34f)
    val brush2 = Brush.radialGradient(
        colors = listOf(Color(0x3344D4EA), Color(0x00F3F8FF)),
        center = center2,
        radius = width * 0.34f,
    )
    drawCircle(brush = brush2, radius = width * 0.34f, center = center2)
}

/**
 * A pill that sits flush against the end edge, so only the start corners are rounded. It has a
 * translucent surface fill, a faint outline, and an icon beside the publish label.
 */
@Composable
private fun PublishFab(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val shape = RoundedCornerShape(topStart = 37.dp, bottomStart = 37.dp)
    // Background, border and click handling come before padding, so the drawn shape and the touch
    // area both include the 12dp/9dp padding.
    Row(
        modifier = modifier
            .background(MaterialTheme.colorScheme.surface.withAlpha(0.75f), shape)
            .border(1.5.dp, AppTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.placeholder), shape)
            .clickableHuajia("", onClick = { onClick() })
            .padding(horizontal = 12.dp, vertical = 9.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            painterResource(R.drawable.ic_publish_plus),
            contentDescription = null,
            modifier = Modifier.size(14.dp),
            tint = MaterialTheme.colorScheme.onSurface,
        )
        Spacer(Modifier.width(2.dp))
        Text(stringResource(R.string.publish), color = MaterialTheme.colorScheme.onSurface, style = AppTheme.text.caption)
    }
}

/**
 * Back and publish navigation come from the caller, and all other data and actions go through
 * viewModel.
 */
@Composable
fun WelveLiaPage(
    viewModel: WelveLiaViewModel,
    onBackClicked: () -> Unit,
    onPublishClicked: () -> Unit,
) {
    val context = LocalContext.current
    // A null filter list counts as empty, which disables pager swiping and hides both filter bars.
    val pagerFeeds = viewModel.filters ?: emptyList()

    val group = viewModel.group

    val hasFeeds = pagerFeeds.isNotEmpty()

    val mainSliderScroll = rememberScrollState()
    // Stays 0 until the header is measured, and stays 0 for good when group is null, so the pinned
    // bar then never appears.
    var headerHeight by remember { mutableIntStateOf(0) }
    // The title and a pinned filter bar appear once the group header has scrolled out of view
    val showStickyFilter by remember {
        // Only the boolean result triggers recomposition, not every scroll pixel. With a 600px
        // header, a scroll of 599 gives false and a scroll of 600 gives true.
        derivedStateOf { headerHeight != 0 && mainSliderScroll.value >= headerHeight }
    }
    // Forces at least one page, so with no filters the pager still shows a single page that looks
    // up its flow under a null key.
    val pageCount = pagerFeeds.size.coerceAtLeast(1)
    val pagerState = rememberPagerState(pageCount = { pageCount })
    val scope = rememberCoroutineScope()
    // Maps page index to that page's grid state and fills as pages compose, so a scroll-to-top
    // event can find the current page's grid.
    val listStates = remember { mutableStateMapOf<Int, LazyStaggeredGridState>() }

    // Reruns whenever the settled page changes, so a swipe switches the sort order to that page's
    // filter. The indices check skips a currentPage that lies beyond the filter list, including
    // the placeholder page 0 when there are no filters.
    LaunchedEffect(pagerState.currentPage) {
        if (hasFeeds && pagerState.currentPage in pagerFeeds.indices) {
            viewModel.changeSortOrder(pagerFeeds[pagerState.currentPage].id)
        }
    }
    // Keyed on Unit, so there is one collector for the composition's lifetime. Events are handled
    // in turn, and a scroll-to-top suspends collection until both scrolls finish.
    LaunchedEffect(Unit) {
        viewModel.events.collect { event ->
            PagerEventCollector(pagerState, event, mainSliderScroll, listStates)
        }
    }

    Column(modifier = Modifier.fillMaxSize()) {
        AppCommonTopAppBar(
            title = if (showStickyFilter) viewModel.groupName else "",
            onNavigationClick = onBackClicked,
        )
        // Takes the height left below the app bar. Children stack in order (background, scroll
        // column, pinned bar, button), and each later child is drawn over the earlier ones.
        Box(modifier = Modifier.weight(1f)) {
            GroupDetailBackground()
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(mainSliderScroll),
            ) {
                Box {
                    Column(modifier = Modifier.fillMaxWidth()) {
                        // onSizeChanged comes before padding in the chain, so headerHeight
                        // includes the 8dp top and 16dp bottom padding. The pinned bar therefore
                        // appears only after that padding has scrolled away too.
                        group?.let { myGroup ->
                            GroupHeaderSection(
                                group = myGroup,
                                onFollowClicked = { newValue ->
                                    viewModel.toggleFollow(newValue)
                                },
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .onSizeChanged { headerHeight = it.height }
                                    .padding(start = 12.dp, top = 8.dp, end = 12.dp, bottom = 16.dp),
                            )
                        }
                        if (hasFeeds) {
                            FilterSortOptionBar(
                                pagerFeeds,
                                viewModel.sortOrder,
                                { option ->
                                    val index = pagerFeeds.indexOfFirst { it.id == option.id }
                                    // Options are matched to pages by id, and an id not in the
                                    // list is ignored. The sort order changes at once, without
                                    // waiting for the animation. The currentPage effect may then
                                    // set the same id again when the page changes.
                                    if (index >= 0) {
                                        scope.launch {
                                            ScrollToFilterOption(pagerState, index)
                                        }
                                        viewModel.changeSortOrder(option.id)
                                    }
                                },
                                Modifier
                                    .fillMaxWidth()
                                    .background(
                                        MaterialTheme.colorScheme.surface,
                                        RoundedCornerShape(topStart = 8.dp, topEnd = 8.dp),
                                    )
                                    .padding(horizontal = 0.dp, vertical = 6.dp),
                            )
                        }
                    }
                }

                // Inside verticalScroll the height constraint is unbounded, which a lazy grid
                // cannot measure under. Capping the height at the screen height gives it a finite
                // viewport to scroll within. beyondViewportPageCount = 1 composes the neighbouring
                // pages, so their grids and listStates entries exist before a swipe.
                HorizontalPager(
                    state = pagerState,
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(max = LocalConfiguration.current.screenHeightDp.dp),
                    beyondViewportPageCount = 1,
                    userScrollEnabled = hasFeeds,
                ) { page ->
                    val sortId = if (hasFeeds) pagerFeeds[page].id else null
                    // A page whose sort id has no flow, or any page when feedFlows is null,
                    // renders nothing and registers no grid state.
                    val feedsFlow = viewModel.feedFlows?.get(sortId)
                    if (feedsFlow != null) {
                        val feeds = feedsFlow.collectAsLazyPagingItems()
                        val listState = rememberLazyStaggeredGridState()
                        // Entries are overwritten per page index and never removed.
                        listStates[page] = listState
                        // The like callback maps the liked flag onto likeFeed or dislikeFeed. The
                        // outer scroll state is passed alongside this page's own grid state.
                        WelveLiaListContent(
                            feeds,
                            mainSliderScroll,
                            { feedId -> openWelveLia(context, feedId) },
                            { feedId, liked ->
                                if (liked) viewModel.likeFeed(feedId) else viewModel.dislikeFeed(feedId)
                            },
                            { viewModel.clearPublishedFeeds() },
                            listState,
                            Modifier.fillMaxSize(),
                        )
                    }
                }
            }
            // Drawn after the scroll column, so it overlays the content at the top of the Box. Its
            // selection logic matches the inline bar, but it animates through
            // ScrollToFilterOptionSelected.
            if (hasFeeds && showStickyFilter) {
                FilterSortOptionBar(
                    pagerFeeds,
                    viewModel.sortOrder,
                    { option ->
                        val index = pagerFeeds.indexOfFirst { it.id == option.id }
                        if (index >= 0) {
                            scope.launch {
                                ScrollToFilterOptionSelected(pagerState, index)
                            }
                            viewModel.changeSortOrder(option.id)
                        }
                    },
                    Modifier
                        .align(Alignment.TopStart)
                        .fillMaxWidth()
                        .background(
                            MaterialTheme.colorScheme.surface,
                            RoundedCornerShape(topStart = 8.dp, topEnd = 8.dp),
                        )
                        .padding(horizontal = 0.dp, vertical = 6.dp),
                )
            }
            // Placed last, so it stays above the pinned bar and the feeds, 36dp up from the
            // bottom-end corner.
            PublishFab(
                onClick = onPublishClicked,
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .padding(0.dp, 0.dp, 0.dp, 36.dp),
            )
        }
    }
}
