/*
 * Shows the followed-content feed for the home screen: a row of filter tabs, a short-lived tip
 * with the count of new updates, and a paged list drawn in either a big-card or a compact layout.
 * The view model holds the filter state, the layout mode and the paging flow. Tab taps and refresh
 * events both go through dispatchFollowEvent, which updates the feed and then scrolls back to the
 * top. Like and collect taps read the current status from shared repositories and send the
 * opposite action to the view model. Item taps open the matching detail screen, image viewer or
 * draft replay.
 */
package home_follow.ui

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times
import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import androidx.paging.compose.itemKey
import com.netease.huajia.home_follow.model.CommunityMessageListPayload
import com.netease.huajia.home_follow.model.CommunityMessageState
import com.netease.huajia.home_follow.model.CommunityTabContent
import com.netease.huajia.route.PriceListRouter
import com.netease.huajia.route.UserDetailRouter
import app.artworks.status.ArtworksRepository
import app.content.ContentType
import app.feed.FeedRepository
import app.media3.FileType
import app.category.ListPage
import app.category.Category as PageReferer
import product.collection.ProductCollectionRepository
import com.netease.huajia.R
import app.route.ArtworkNavigator
import app.route.DrawLauncher
import app.route.FeedDetailNavigator
import app.route.ImageViewerLauncher
import app.route.RalvoTroRoutes
import app.route.ProductDetailNavigator
import app.theme.AppTheme
import app.tracking.EventTracker
import app.homefollow.vm.DefaultHolder
import app.homefollow.vm.HomeFollowedCommunityViewModel
import app.homefollow.vm.LayoutMode
import app.layout.AppLoadable
import app.layout.EmptyLayout
import app.layout.LazyVerticalFooterItem
import app.layout.ListPageLoader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.launch

@Composable
fun HomeFollowedCommunityPage(viewModel: HomeFollowedCommunityViewModel) {
    val feedList = viewModel.feedFlow.collectAsLazyPagingItems()

    val scope = rememberCoroutineScope()
    val context = LocalContext.current

    val listState = rememberLazyListState()

    val currentFilter = viewModel.filterState.currentCommunityMessageType.value
    // The refresh collector below is launched once and outlives recompositions, so it reads the
    // paging items and the filter through these updated-state holders to see their latest values
    // instead of the ones captured at launch.
    val feedListState = rememberUpdatedState(feedList)
    val currentFilterState = rememberUpdatedState(currentFilter)

    AppLoadable(
        viewModel.filterState.initLoadableState,
        viewModel.filterState.initLoadableErrorMsg.value,
        performLoad = { viewModel.fetchFilter() }
    ) {
        // Keyed on Unit, so the collector starts once when the loaded content first composes and
        // runs until it leaves composition; only DefaultHolder events trigger a refresh of the
        // current tab.
        LaunchedEffect(Unit) {
            viewModel.refreshEvents.filterIsInstance<DefaultHolder>().collect {
                dispatchFollowEvent(
                    viewModel = viewModel,
                    feedListState = feedListState,
                    listState = listState,
                    event = FollowedTabEvent.CURRENT_TAB_REFRESH,
                    nextFilter = currentFilterState.value
                )
            }
        }

        Column {
            HomeFollowedSelectorBar(
                communityTabs = viewModel.filterState.communityTabList.value,
                contentType = viewModel.filterState.currentCommunityMessageType.value
            ) { tab ->
                onTabSelected(
                    viewModel = viewModel,
                    context = context,
                    scope = scope,
                    feedListState = feedListState,
                    listState = listState,
                    selectedTab = tab
                )
            }

            // Shows the update tip for two seconds, then clears the count
            LaunchedEffect(viewModel.filterState.recentCount.value) {
                val recentCount = viewModel.filterState.recentCount.value
                // Null or zero shows nothing. Clearing the count to null at the end changes this
                // effect's key, so the effect restarts and stops at this check. If a new count
                // arrives during the delay, the running effect is cancelled and restarted, which
                // keeps the tip visible and restarts the two-second timer.
                if (recentCount != null && recentCount != 0) {
                    viewModel.filterState.showRecentCountTip.value = true
                    delay(2000L)
                    viewModel.filterState.showRecentCountTip.value = false
                    viewModel.filterState.recentCount.value = null
                }
            }

            // The tip is hidden at the same time the count is cleared, and RecentCountTip also
            // returns early on a null count.
            if (viewModel.filterState.showRecentCountTip.value) {
                RecentCountTip(viewModel.filterState.recentCount.value)
            }

            ListPageLoader(feedList) {
                CommunityListPage(
                    context = context,
                    state = listState,
                    currentShowMode = viewModel.layoutMode.value,
                    communityList = feedList,
                    onLikePostClicked = { postId ->
                        likePost(
                            scope = scope,
                            viewModel = viewModel,
                            context = context,
                            postId = postId
                        )
                    },
                    onLikeArtworkClicked = { artworkId ->
                        likeArtwork(
                            scope = scope,
                            viewModel = viewModel,
                            context = context,
                            artworkId = artworkId
                        )
                    },
                    onCollectedProductClicked = { productId ->
                        collectProduct(
                            scope = scope,
                            viewModel = viewModel,
                            context = context,
                            productId = productId
                        )
                    },
                    pageReferer = ListPage.DISCOVER_FOLLOWED,
                )
            }

            // The empty layout appears only after a refresh has finished with zero items, so it
            // stays hidden while loading and after a failed load.
            if (feedList.loadState.refresh is LoadState.NotLoading && feedList.itemCount == 0) {
                EmptyLayout(
                    title = stringResource(R.string.home_follow_empty),
                    modifier = Modifier.fillMaxSize()
                )
            }
        }
    }
}

/**
 * Handles a tab tap by toggling the filter, then launching the feed reload and the scroll to the
 * top in the page's coroutine scope.
 */
private fun onTabSelected(
    viewModel: HomeFollowedCommunityViewModel,
    context: Context,
    scope: CoroutineScope,
    feedListState: State<LazyPagingItems<CommunityMessageState>>,
    listState: LazyListState,
    selectedTab: CommunityTabContent
) {
    val previous = viewModel.filterState.currentCommunityMessageType.value
    // Selecting the active tab again clears the filter
    val newTab = if (selectedTab.communityMessageType == previous) null else {
        // The tracking event is logged only when a different tab is chosen, not when the active
        // tab is tapped again to clear the filter.
        EventTracker.logCommunityQuickSiftClick(
            context = context,
            comeFrom = ListPage.FOLLOW,
            selectedFilterName = selectedTab.title
        )
        selectedTab.communityMessageType
    }
    // The filter is written before the coroutine starts, so the selector bar shows the new
    // selection on the next frame, before the feed reloads.
    viewModel.filterState.currentCommunityMessageType.value = newTab
    scope.launch {
        dispatchFollowEvent(
            viewModel = viewModel,
            feedListState = feedListState,
            listState = listState,
            event = FollowedTabEvent.FILTER_CHANGED,
            nextFilter = newTab
        )
    }
}

private fun likePost(
    scope: CoroutineScope,
    viewModel: HomeFollowedCommunityViewModel,
    context: Context,
    postId: String
) {
    scope.launch {
        // A post with no entry in the like-state map, or with isLiked false or null, is treated as
        // not liked, so the call sends true (like). Only a stored true sends false (unlike).
        val currentState = FeedRepository.feedLikeState.value[postId]
        viewModel.feedLike(postId, currentState?.isLiked != true, context)
    }
}

private fun likeArtwork(
    scope: CoroutineScope,
    viewModel: HomeFollowedCommunityViewModel,
    context: Context,
    artworkId: String
) {
    scope.launch {
        val isLiked = ArtworksRepository.isLikedArtwork(artworkId)
        // A null result from the repository counts as not liked and sends a like.
        if (isLiked == true) {
            viewModel.artworkUnLike(artworkId, context)
        } else {
            viewModel.artworkLike(artworkId, context)
        }
    }
}

private fun collectProduct(
    scope: CoroutineScope,
    viewModel: HomeFollowedCommunityViewModel,
    context: Context,
    productId: String
) {
    scope.launch {
        val isCollected = ProductCollectionRepository.isCollected(productId)
        // As with artworks, only a confirmed true cancels the collection; false or null collects
        // the product.
        if (isCollected == true) {
            viewModel.cancelCollectProduct(id = productId, context = context)
        } else {
            viewModel.collectProduct(id = productId, context = context)
        }
    }
}

/**
 * Applies the event, then scrolls the list back to the top.
 */
private suspend fun dispatchFollowEvent(
    viewModel: HomeFollowedCommunityViewModel,
    feedListState: State<LazyPagingItems<CommunityMessageState>>,
    listState: LazyListState,
    event: FollowedTabEvent,
    nextFilter: ContentType?
) {
    // FILTER_CHANGED hands the new content type to the view model, which may be null when the
    // filter is cleared. CURRENT_TAB_REFRESH keeps the filter and reloads the paging items from
    // the first page.
    when (event) {
        FollowedTabEvent.FILTER_CHANGED -> {
            viewModel.changeMessageType(nextFilter)
        }

        FollowedTabEvent.CURRENT_TAB_REFRESH -> {
            feedListState.value.refresh()
        }
    }
    // Index 0 is the zero-height spacer that renderCommunityList emits before the feed items, so
    // this scrolls to the very top of the list.
    listState.scrollToItem(0)
}

@Composable
private fun RecentCountTip(
    recentCount: Int?
) {
    // A null count draws nothing.
    recentCount ?: return

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colors.primary.copy(alpha = 0.04f))
            .padding(vertical = 8.5.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            painter = painterResource(id = R.drawable.ic_recent_tip),
            contentDescription = null,
            tint = Color.Unspecified,
        )

        Text(
            text = "有\u202f${recentCount}\u202f条关注内容更新",
            modifier = Modifier.padding(start = 2.dp),
            color = MaterialTheme.colors.primary,
            style = AppTheme.text.caption
        )
    }
}

/**
 * Opens the detail screen for a tapped item based on its content type. An item whose type is null
 * does nothing. Posts, draft processes and price lists always pass ListPage.DISCOVER_FOLLOWED as
 * the source page, while products, artworks and store items pass the caller's pageReferer.
 */
private fun openCommunityMessage(state: CommunityMessageState, context: Context, pageReferer: PageReferer) {
    val message = state.communityMessage
    val contentType = message.communityMessageType ?: return
    when (contentType) {
        ContentType.POST,
        ContentType.DRAW_DRAFT_PROCESS -> {
            // Expects a post payload for these two types; the !! throws if it is absent.
            val post = message.post!!
            FeedDetailNavigator.open(context, post.postId, ListPage.DISCOVER_FOLLOWED, null)
        }

        ContentType.PRICE_LIST -> {
            PriceListRouter.start(context, uid = message.user.uid, comefrom = ListPage.DISCOVER_FOLLOWED)
        }

        ContentType.PRODUCT -> {
            val product = message.product!!
            ProductDetailNavigator.openProductDetail(
                context = context,
                id = product.id,
                referer = pageReferer
            )
        }

        ContentType.ARTWORK -> {
            val artwork = message.artwork!!
            ArtworkNavigator.openDetail(context, artwork.id, pageReferer)
        }

        ContentType.PHYSICAL_STORE_ITEM -> {
            // Unlike the post, product and artwork branches, a missing store item payload is
            // skipped silently.
            val item = message.norbeRaItem ?: return
            RalvoTroRoutes.intentToShopGoodsDetail(context, item.id, pageReferer)
        }

        ContentType.PROJECT_INVITED -> {
            state.openUserDetail(
                context = context,
                childPage = UserDetailRouter.ChildPage.WORK
            )
        }
    }
}

/**
 * Replays the drawing process of the first image of a post. It stops without effect if the post,
 * its first image, the image's extra info or the draft URL is missing.
 */
private fun previewFirstPostMedia(state: CommunityMessageState, context: Context) {
    val post = state.communityMessage.post ?: return
    val image = post.images?.getOrNull(0) ?: return
    val extraInfo = image.extraInfo ?: return
    val url = extraInfo.drawDraftUrl ?: return
    // A missing watermark flag defaults to showing the watermark.
    val replay = extraInfo.hasDraftWatermark ?: true
    DrawLauncher.launchReplayWithWatermark(
        context = context,
        draftDraftProcessUrl = url,
        showDraftWatermark = replay,
        watermarkText = "@${state.communityMessage.user.name}"
    )
    EventTracker.reportEvent(
        context, "home_painting_view", params = mapOf("scenes" to "动态")
    )
}

/**
 * Opens the full-screen viewer over every image of the post, starting at the tapped index. Each
 * image's MIME type is resolved to a FileType when possible.
 */
private fun openMediaViewer(index: Int, context: Context, communityMessage: CommunityMessageListPayload.CommunityMessage) {
    val mediaList = communityMessage.post?.images ?: return
    val imageDataList = mediaList.map { media ->
        val url = media.url
        val type = media.mimeType
        val fileType = if (type == null) null else {
            // The stored type is tested as a MIME type and as a file extension, and the first
            // FileType in declaration order that matches either one wins. If none matches, the
            // viewer gets a null MIME type.
            FileType.values().firstOrNull {
                it.matchesMimeType(type) || it.matchesExtension(type)
            }
        }
        ImageViewerLauncher.ImageData(
            url = url,
            mimeType = fileType?.mimeType,
            canPreview = true
        )
    }
    ImageViewerLauncher.openImages(
        context = context,
        images = imageDataList,
        initialPosition = index
    )
}

/**
 * The community list.
 */
@Composable
fun CommunityListPage(
    context: Context,
    state: LazyListState,
    currentShowMode: LayoutMode,
    communityList: LazyPagingItems<CommunityMessageState>,
    onLikePostClicked: (String) -> Unit,
    onLikeArtworkClicked: (String) -> Unit,
    onCollectedProductClicked: (String) -> Unit,
    pageReferer: PageReferer,
) {
    // With a screen 360dp wide: outer padding on both sides is 24dp, the available width is 336dp,
    // and bigImageWidth is (336 − 8 − 24) / 3 ≈ 101.3dp. A two-column post is then 2 × 101.3 + 4 ≈
    // 206.7dp wide.
    val configuration = LocalConfiguration.current
    val RESPONSIVE_OUTER_HORIZONTAL_PADDING: Dp = 12.dp
    val responsiveCompactImageSpacing = 4.dp
    val columnWidthDp = RESPONSIVE_OUTER_HORIZONTAL_PADDING * 2
    val availableColumnWidth: Dp = configuration.screenWidthDp.dp - columnWidthDp
    val bigImageWidth = (availableColumnWidth - responsiveCompactImageSpacing * 2 - columnWidthDp) / 3
    // The big-card gradient background and the side padding are applied only when the list has
    // items, so an empty list keeps a plain, unpadded modifier.
    val mod = if (currentShowMode == LayoutMode.BIG) {
        Modifier.then(
            if (communityList.itemCount != 0) Modifier
                .fillMaxSize()
                .background(
                    Brush.verticalGradient(
                        0f to MaterialTheme.colors.surface,
                        0.15f to MaterialTheme.colors.background
                    )
                )
                .padding(horizontal = RESPONSIVE_OUTER_HORIZONTAL_PADDING)
            else Modifier
        )
    } else {
        Modifier
    }

    LazyColumn(
        modifier = mod,
        state = state,
        contentPadding = PaddingValues(bottom = 96.dp)
    ) {
        renderCommunityList(
            communityList = communityList,
            showMode = currentShowMode,
            bigImageWidth = bigImageWidth,
            responsiveCompactImageSpacing = responsiveCompactImageSpacing,
            availableColumnWidth = availableColumnWidth,
            context = context,
            pageReferer = pageReferer,
            onLikePostClicked = onLikePostClicked,
            onLikeArtworkClicked = onLikeArtworkClicked,
            onCollectedProductClicked = onCollectedProductClicked
        )
    }
}

/**
 * Emits the list content: a zero-height first item, one item per paged entry keyed by
 * pagingItemId, and a load-state footer. A list item's index is therefore one more than its paging
 * index.
 */
private fun LazyListScope.renderCommunityList(
    communityList: LazyPagingItems<CommunityMessageState>,
    showMode: LayoutMode,
    bigImageWidth: Dp,
    responsiveCompactImageSpacing: Dp,
    availableColumnWidth: Dp,
    context: Context,
    pageReferer: PageReferer,
    onLikePostClicked: (String) -> Unit,
    onLikeArtworkClicked: (String) -> Unit,
    onCollectedProductClicked: (String) -> Unit,
) {
    item(contentType = 0) {
        Spacer(modifier = Modifier.height(0.dp))
    }

    // Stable keys let the list keep scroll position and item state when pages are inserted or
    // refreshed.
    items(communityList.itemCount, key = communityList.itemKey { it.pagingItemId }) { index ->
        renderCommunityItem(
            communityList = communityList,
            showMode = showMode,
            bigImageWidth = bigImageWidth,
            responsiveCompactImageSpacing = responsiveCompactImageSpacing,
            availableColumnWidth = availableColumnWidth,
            context = context,
            pageReferer = pageReferer,
            index = index,
            onLikePostClicked = onLikePostClicked,
            onLikeArtworkClicked = onLikeArtworkClicked,
            onCollectedProductClicked = onCollectedProductClicked,
        )
    }

    // The footer is emitted only when there are items, so an empty feed shows the page's empty
    // layout with no footer.
    if (communityList.itemCount > 0) {
        item {
            // The footer shows the append load state, and its retry callback retries the failed
            // page load.
            LazyVerticalFooterItem(communityList.loadState, { communityList.retry() })
        }
    }
}

@Composable
private fun renderCommunityItem(
    communityList: LazyPagingItems<CommunityMessageState>,
    showMode: LayoutMode,
    bigImageWidth: Dp,
    responsiveCompactImageSpacing: Dp,
    availableColumnWidth: Dp,
    context: Context,
    pageReferer: PageReferer,
    index: Int,
    onLikePostClicked: (String) -> Unit,
    onLikeArtworkClicked: (String) -> Unit,
    onCollectedProductClicked: (String) -> Unit,
) {
    // Indexing the paging items here also triggers loading of further pages when needed. A null
    // placeholder for a page that has not loaded yet renders nothing.
    val item = communityList[index] ?: return
    when (showMode) {
        LayoutMode.BIG -> {
            Spacer(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(if (index != 0) 16.dp else 12.dp)
            )
            // Posts, draft processes and price lists use two image columns plus the gap
            val contentWidth = when (item.communityMessage.communityMessageType) {
                // Types with a single wide preview, and items with no type, span the full
                // available width.
                null,
                ContentType.PRODUCT,
                ContentType.ARTWORK,
                ContentType.PHYSICAL_STORE_ITEM,
                ContentType.PROJECT_INVITED -> availableColumnWidth

                ContentType.POST,
                ContentType.DRAW_DRAFT_PROCESS,
                ContentType.PRICE_LIST -> 2 * bigImageWidth + responsiveCompactImageSpacing
            }
            HomeFollowedCommunityBigBaseItem(
                communityState = item,
                imageSize = contentWidth,
                spacing = bigImageWidth,
                onClicked = {
                    openCommunityMessage(item, context, pageReferer)
                },
                onLikePostClicked = onLikePostClicked,
                onLikeArtworkClicked = onLikeArtworkClicked,
                onCollectedProductClicked = onCollectedProductClicked,
                onPostImageClicked = { it -> openMediaViewer(it, context, item.communityMessage) },
                onPlayPaintingProcessClicked = {
                    previewFirstPostMedia(item, context)
                }
            )
        }

        LayoutMode.COMPACT -> {
            val spacing = 12.dp
            HomeFollowedCommunityCompactBaseItem(
                paddingValues = PaddingValues(
                    start = spacing,
                    top = if (index == 0) spacing else 16.dp,
                    end = spacing,
                ),
                communityState = item,
                onClicked = { openCommunityMessage(item, context, pageReferer) },
                onPostImageClicked = { it -> openMediaViewer(it, context, item.communityMessage) },
                onPlayPaintingProcessClicked = {
                    previewFirstPostMedia(item, context)
                },
            )
        }
    }
}
