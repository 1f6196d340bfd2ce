/*
 * Renders a topic page: a scrolling column holding a header with the topic's title, counts and
 * follow button, a row of sort tabs, and a horizontal pager with one paged feed grid per
 * FeedSortOption. The header and every grid share one outer ScrollState. Each grid's nested scroll
 * connection spends upward drags on that column first, and the screen reads the same state to
 * decide when the header has collapsed. Once it has, the top bar shows the topic title and a
 * pinned copy of the tabs is drawn over the content. Tab clicks and pager swipes drive one
 * PagerState, and the view model supplies topic info, per-sort feed flows, toast events and the
 * follow and like actions.
 */
package taltatix.ui

import android.content.Context
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState
import androidx.compose.foundation.lazy.staggeredgrid.LazyVerticalStaggeredGrid
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridCells
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridItemSpan
import androidx.compose.foundation.lazy.staggeredgrid.rememberLazyStaggeredGridState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import app.common.showToast
import app.button2.AppButtonSmall as PrimaryButton
import app.button2.AppHollowButton as SecondaryButton
import app.interaction.clickableHuajia
import compose.withAlpha
import com.netease.huajia.taltatix.model.TopicInfo
import com.netease.huajia.route.FeedEditorRouter
import feed.topic.detail.FeedSortOption
import feed.topic.detail.TopicDetailViewModel
import com.netease.huajia.R
import app.feed2.FeedGridDefaults
import app.feed2.FeedItemCard as TextFeed
import app.layout.EmptyLayout as EmptyView
import app.layout.LazyVerticalFooterItem
import app.layout.ListPageLoader
import feed.group.FeedItemState
import kotlinx.coroutines.launch
import app.route.FeedDetailNavigator
import app.category.ListPage
import app.theme.AppTheme
import appbar.AppTopBar
import appbar.AppTopBarDefaultTitle
import app.button2.AppUpIcon
import app.layout.HomeSecondaryTabs
import app.layout.Tab as HomeTab

@Composable
fun TalreTixDetailScreen(
    viewModel: TopicDetailViewModel,
    onBackClicked: () -> Unit,
) {
    val context = LocalContext.current

    // Keyed on Unit, so the collector starts once and lives as long as this composable stays in
    // composition; each Toast event from the view model is shown with the current context.
    LaunchedEffect(Unit) {
        viewModel.events.collect { event ->
            when (event) {
                is TopicDetailViewModel.UiEvent.Toast -> {
                    context.showToast(event.msg)
                }
            }
        }
    }

    // Pages are indexed by enum order, so page index and FeedSortOption.ordinal are the same
    // number, which TopicSecondaryTabs relies on when it turns a tab id back into a page.
    val pages = FeedSortOption.entries
    val pagerState = rememberPagerState(pageCount = { pages.size })
    val coroutineScope = rememberCoroutineScope()
    val scrollState = rememberScrollState()
    // Stays 0 until the header is measured, and it is never measured when there is no topic info.
    var headerHeight by remember { mutableIntStateOf(0) }
    val hasTopicInfo = viewModel.topicInfo != null
    // The header counts as collapsed once it has been measured and scrolled fully out of view
    val isHeaderCollapsed by remember {
        // headerHeight is taken from onSizeChanged placed before the padding modifier, so it
        // includes the 8dp top and 24dp bottom padding; the column must scroll past all of that
        // before the header counts as collapsed.
        derivedStateOf { headerHeight != 0 && scrollState.value >= headerHeight }
    }

    Column(modifier = Modifier.fillMaxSize()) {
        AppTopBar(
            title = { AppTopBarDefaultTitle(if (isHeaderCollapsed) "#${viewModel.topicInfo?.title.orEmpty()}" else "") },
            navigationIcon = { AppUpIcon(onClick = onBackClicked) },
        )

        // The Box lets the pinned tabs and the publish button be drawn over the scrolling column
        // instead of inside it.
        Box(modifier = Modifier.weight(1f)) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(scrollState)
            ) {
                Box {
                    Column(modifier = Modifier.fillMaxWidth()) {
                        if (hasTopicInfo) {
                            TopicHeaderSection(
                                info = viewModel.topicInfo,
                                onFollowClick = { viewModel.toggleFollow() },
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .onSizeChanged { headerHeight = it.height }
                                    .padding(start = 15.dp, top = 8.dp, end = 12.dp, bottom = 24.dp)
                            )
                        }

                        // These inline tabs scroll away with the header; the pinned copy below
                        // takes over once they are out of view.
                        TopicSecondaryTabs(
                            tabs = pages,
                            selectedIndex = pagerState.currentPage,
                            onTabSelected = { page ->
                                coroutineScope.launch { pagerState.animateScrollToPage(page) }
                            }
                        )
                    }
                    if (hasTopicInfo) {
                        // Drawn after the column, so it sits on top of the header and tabs; 5%
                        // alpha keeps it faint, and the 20dp offset lets it hang below the box's
                        // bottom edge.
                        Icon(
                            painter = painterResource(id = R.drawable.ic_topic_avatar),
                            contentDescription = null,
                            modifier = Modifier
                                .size(100.dp)
                                .alpha(0.05f)
                                .align(Alignment.BottomEnd)
                                .offset(y = 20.dp),
                            tint = MaterialTheme.colors.primary
                        )
                    }
                }

                HorizontalPager(
                    state = pagerState,
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(max = LocalConfiguration.current.screenHeightDp.dp),
                    beyondViewportPageCount = 1
                ) { page ->
                    val feeds = viewModel.feedStates[pages[page]]!!.collectAsLazyPagingItems()
                    TopicFeedList(
                        feeds = feeds,
                        gridState = rememberLazyStaggeredGridState(),
                        scrollState = scrollState,
                        onItemClick = { context.openFeedDetail(it) },
                        onFollowClick = { feedId, followed ->
                            if (followed) {
                                viewModel.unlikeFeed(feedId)
                            } else {
                                viewModel.likeFeed(feedId)
                            }
                        },
                        modifier = Modifier.fillMaxSize()
                    )
                }
            }

            // With no topic info headerHeight stays 0 and isHeaderCollapsed can never become true,
            // so the pinned tabs are shown at once.
            if (isHeaderCollapsed || !hasTopicInfo) {
                TopicSecondaryTabs(
                    tabs = pages,
                    selectedIndex = pagerState.currentPage,
                    onTabSelected = { page ->
                        coroutineScope.launch { pagerState.animateScrollToPage(page) }
                    },
                    modifier = Modifier
                        .align(Alignment.TopStart)
                        .fillMaxWidth()
                )
            }

            // Aligned to the bottom centre of the content Box and lifted 40dp, so it floats over
            // the grid.
            PublishFab(
                onClick = { context.openPublishEditor(viewModel) },
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 40.dp)
            )
        }
    }
}

@Composable
private fun TopicHeaderSection(
    info: TopicInfo?,
    onFollowClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The text column takes all the width left after the follow button, so long titles shrink or
    // wrap before the button does.
    Row(modifier = modifier, verticalAlignment = Alignment.CenterVertically) {
        Column(modifier = Modifier.weight(1f)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(
                    painter = painterResource(id = R.drawable.ic_topic_avatar),
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                    tint = Color.Unspecified
                )
                Text(
                    text = info?.title ?: "",
                    modifier = Modifier.padding(start = 2.dp),
                    color = MaterialTheme.colors.onSurface,
                    style = AppTheme.text.subtitle1
                )
            }
            // The counts row and its spacer appear only when info exists; the title row and follow
            // button are drawn either way.
            if (info != null) {
                Spacer(modifier = Modifier.height(4.dp))
                Row(
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    val hasFeedCount = !info.feedCountDesc.isNullOrBlank()
                    // The separator dot appears only when both counts are present and not blank.
                    // If only feedCountDesc has text it shows alone with no dot, and the same
                    // holds if only viewCountDesc has text.
                    if (hasFeedCount) {
                        Text(
                            text = info.feedCountDesc.orEmpty(),
                            color = MaterialTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.secondary),
                            style = AppTheme.text.caption
                        )
                    }
                    if (!info.viewCountDesc.isNullOrBlank()) {
                        if (hasFeedCount) {
                            Text(
                                text = "·",
                                color = MaterialTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.secondary),
                                style = AppTheme.text.caption
                            )
                        }
                        Text(
                            text = info.viewCountDesc.orEmpty(),
                            color = MaterialTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.secondary),
                            style = AppTheme.text.caption
                        )
                    }
                }
            }
        }
        TopicFollowButton(
            isFollowed = info?.followed == true,
            onClick = onFollowClick
        )
    }
}

@Composable
private fun TopicFollowButton(
    isFollowed: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Box(modifier = modifier) {
        // Both branches call the same onClick, so the caller decides what the click means; only
        // the style and label change.
        if (isFollowed) {
            SecondaryButton(
                text = stringResource(id = R.string.topic_unfollow),
                onClick = onClick
            )
        } else {
            PrimaryButton(
                text = stringResource(id = R.string.topic_follow),
                onClick = onClick
            )
        }
    }
}

@Composable
private fun TopicSecondaryTabs(
    tabs: List<FeedSortOption>,
    selectedIndex: Int,
    onTabSelected: (Int) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Each tab's id is its enum ordinal as a string, and onTabClicked parses it back to an Int
    // page index; this works only while tabs is the full entries list in enum order.
    val homeTabs = tabs.map { sort ->
        val title = when (sort) {
            FeedSortOption.HOT -> stringResource(id = R.string.topic_feed_tab_hot)
            FeedSortOption.NEWEST -> stringResource(id = R.string.topic_feed_tab_newest)
        }
        HomeTab(sort.ordinal.toString(), title)
    }
    // Looked up again only when selectedIndex changes; an index outside homeTabs throws here.
    val curTab = remember(selectedIndex) { homeTabs[selectedIndex] }
    HomeSecondaryTabs(
        tabs = homeTabs,
        selectedTab = curTab,
        modifier = modifier,
        onTabClicked = { onTabSelected(it.id.toInt()) }
    )
}

@Composable
private fun TopicFeedList(
    feeds: LazyPagingItems<FeedItemState>,
    gridState: LazyStaggeredGridState,
    scrollState: ScrollState,
    onItemClick: (FeedEditorRouter.FeedItem) -> Unit,
    onFollowClick: (String, Boolean) -> Unit,
    modifier: Modifier = Modifier,
) {
    // While the page header can still scroll away, upward drags collapse it before the list scrolls
    val nestedScrollConnection = remember {
        object : NestedScrollConnection {
            override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
                if (scrollState.canScrollForward && available.y < 0f) {
                    // Example: available.y = -30 while the column has 12 pixels left to scroll.
                    // dispatchRawDelta(30) moves it 12 and returns 12, so (0, -12) is reported and
                    // the grid receives the remaining -18.
                    val consumed = -scrollState.dispatchRawDelta(-available.y)
                    return Offset(0f, consumed)
                }
                // Downward drags and drags after the header is gone pass through untouched, so the
                // grid scrolls itself first.
                return Offset.Zero
            }
        }
    }
    val screenWidth = LocalConfiguration.current.screenWidthDp.dp
    // The column count is based on the screen width minus the edge padding on both sides, matching
    // the horizontal padding given to the grid below.
    val columnCount = FeedGridDefaults
        .gridColumns(screenWidth - FeedGridDefaults.edgePadding * 2)
        .count

    Box(modifier = modifier) {
        ListPageLoader(
            items = feeds,
            enabled = !scrollState.canScrollBackward
        ) {
            LazyVerticalStaggeredGrid(
                columns = StaggeredGridCells.Fixed(columnCount),
                modifier = Modifier.fillMaxSize()
                    .nestedScroll(nestedScrollConnection),
                state = gridState,
                contentPadding = PaddingValues(
                    start = FeedGridDefaults.edgePadding,
                    top = 4.dp,
                    end = FeedGridDefaults.edgePadding
                ),
                verticalItemSpacing = FeedGridDefaults.itemSpacing,
                horizontalArrangement = Arrangement.spacedBy(FeedGridDefaults.itemSpacing)
            ) {
                items(
                    count = feeds.itemCount,
                    key = { index -> feeds.peek(index)!!.pagingItemId },
                    contentType = { "feed_item" }
                ) { index ->
                    val feed = feeds[index] ?: return@items
                    TextFeed(
                        itemState = feed,
                        onItemClicked = { onItemClick(feed.item) },
                        onLikeClicked = onFollowClick
                    )
                }
                // Without items the footer is left out, so the empty view below does not compete
                // with a lone footer.
                if (feeds.itemCount > 0) {
                    // FullLine makes the footer span every column instead of taking one cell.
                    item(contentType = "footer", span = StaggeredGridItemSpan.FullLine) {
                        LazyVerticalFooterItem(
                            loadState = feeds.loadState,
                            performRetry = { feeds.retry() }
                        )
                    }
                }
            }
        }
        // Shown only after a refresh has finished with no items; while loading or after a failed
        // refresh this view stays hidden. It is drawn over the grid inside the same Box.
        if (feeds.loadState.refresh is LoadState.NotLoading && feeds.itemCount == 0) {
            EmptyView(
                title = stringResource(id = R.string.topic_feed_empty),
                modifier = Modifier.fillMaxSize()
            )
        }
    }
}

@Composable
private fun PublishFab(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier
            .background(MaterialTheme.colors.primary, RoundedCornerShape(4.dp))
            .clickableHuajia(label = "") { onClick() }
            .padding(horizontal = 16.dp, vertical = 9.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            painter = painterResource(id = R.drawable.ic_publish_fab),
            contentDescription = null,
            modifier = Modifier.size(10.dp),
            tint = MaterialTheme.colors.onPrimary
        )
        Spacer(modifier = Modifier.width(8.dp))
        Text(
            text = stringResource(id = R.string.topic_publish_fab),
            color = MaterialTheme.colors.onPrimary,
            style = AppTheme.text.button
        )
    }
}

private fun Context.openFeedDetail(feed: FeedEditorRouter.FeedItem) {
    // Every feed opened from this screen is reported with ListPage.OTHERS as its origin, along
    // with the item's own id and modelType.
    FeedDetailNavigator.open(
        context = this,
        feedId = feed.id,
        comeFrom = ListPage.OTHERS,
        modelType = feed.modelType
    )
}

private fun Context.openPublishEditor(viewModel: TopicDetailViewModel) {
    FeedEditorRouter.launch(
        context = this,
        defaultTopic = viewModel.topicInfo?.title
    )
}
