/*
 * Shows a user's community tab as a paged list, with a selector bar laid over its top. The list is
 * collected only while the view model's loadingDialog flag is true; otherwise nothing is drawn.
 * Refresh requests arrive through the view model's refreshChannel and go to refreshFollowed, which
 * reloads the paging data and jumps back to the first item. Like, unlike, collect and uncollect
 * taps first read the current status from a repository, then call the matching view model method.
 * The bar's measured height, kept in headerHeight, sets the list's top padding.
 */
package user_detail.ui

import android.content.Context
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.rememberNestedScrollInteropConnection
import androidx.compose.ui.res.stringResource
import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import app.artworks.status.ArtworksRepository
import app.category.ListPage
import app.layout.EmptyLayout
import app.layout.ListPageLoader
import app.post.PostRepository
import compose.DimensionExt.px2DpInt
import com.netease.huajia.R
import com.netease.huajia.home_follow.model.CommunityMessageState
import home_follow.ui.CommunityListPage
import product.collection.ProductCollectionRepository
import com.netease.huajia.user_detail.db.UserDetailDb
import com.netease.huajia.user_detail.model.UserDetail
import user_detail.vm.Trigger
import user_detail.vm.UserCommunityViewModel
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.launch

@Composable
fun UserCommunityPage(viewModel: UserCommunityViewModel) {
    // communityList is null when loadingDialog is false or when communityPagingFlow is null, and
    // in both cases the whole body below is skipped.
    val communityList = if (viewModel.loadingDialog.value) {
        viewModel.communityPagingFlow?.collectAsLazyPagingItems()
    } else {
        null
    }
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    val listState = rememberLazyListState()

    communityList?.let { list ->
        LaunchedEffect(list) {
            viewModel.refreshChannel.filterIsInstance<Trigger>().collect {
                refreshFollowed(list, listState)
            }
        }

        Box(
            modifier = Modifier.nestedScroll(rememberNestedScrollInteropConnection()),
            contentAlignment = Alignment.TopStart
        ) {
            // Holds the bar's height in pixels. It starts at 0, so the list is drawn without top
            // padding until onSizeChanged reports the real height.
            val headerHeight = remember { mutableIntStateOf(0) }
            // The selector bar overlays the list, so the list is pushed down by its measured height
            Column(
                modifier = Modifier.padding(
                    top = px2DpInt(headerHeight.intValue)
                )
            ) {
                ListPageLoader(items = list) {
                    CommunityListPage(
                        context = context,
                        state = listState,
                        currentShowMode = viewModel.layoutMode.value,
                        communityList = list,
                        onLikePostClicked = { postId ->
                            scope.launch {
                                // A post the repository cannot find is treated as not liked, so
                                // the tap sends a like.
                                val findPost = PostRepository.findPost(postId)
                                if (findPost != null && findPost.liked) {
                                    viewModel.unlikePost(postId, context)
                                } else {
                                    viewModel.likePost(postId, context)
                                }
                            }
                        },
                        onLikeArtworkClicked = { artworkId ->
                            scope.launch {
                                val isLiked = ArtworksRepository.isLikedArtwork(artworkId)
                                // Comparing with true sends both false and null to likeArtwork.
                                if (isLiked == true) {
                                    viewModel.unlikeArtwork(artworkId, context)
                                } else {
                                    viewModel.likeArtwork(artworkId, context)
                                }
                            }
                        },
                        onCollectedProductClicked = { productId ->
                            scope.launch {
                                val isCollected = ProductCollectionRepository.isCollected(productId)
                                // As with artworks, an unknown (null) collection status leads to
                                // collectProduct.
                                if (isCollected == true) {
                                    viewModel.cancelCollectProduct(productId, context)
                                } else {
                                    viewModel.collectProduct(productId, context)
                                }
                            }
                        },
                        pageReferer = ListPage.USER_HOME_PAGE_POST_TAB
                    )
                }

                // This layout is shown only once a refresh has finished with no items.
                if (list.loadState.refresh is LoadState.NotLoading && list.itemCount == 0) {
                    EmptyLayout(
                        title = stringResource(R.string.community_empty),
                        modifier = Modifier.fillMaxWidth()
                    )
                }
            }
            UserCommunitySelectorBar(
                currentShowMode = viewModel.layoutMode.value,
                communityTabs = viewModel.uiState.communityTabList.value,
                selectedType = viewModel.uiState.currentCommunityMessageType.value,
                onTabClicked = { tab ->
                    val previous = viewModel.uiState.currentCommunityMessageType.value == tab.type
                    viewModel.uiState.currentCommunityMessageType.value = if (previous) {
                        null
                    } else {
                        tab.type
                    }
                    if (!previous) {
                        UserDetailDb.recordCommunityTab(viewModel.userId, tab)
                    }
                    viewModel.refreshCommunity(viewModel.userId)
                    scope.launch {
                        // The list jumps to its first item after the refresh request, so results
                        // for the new filter start at the top.
                        listState.scrollToItem(0)
                    }
                },
                onShowModeSwitch = viewModel::toggleLayoutMode,
                modifier = Modifier.onSizeChanged {
                    // Writing the new height recomposes the Column's padding, which keeps the list
                    // just below the overlaid bar.
                    headerHeight.intValue = it.height
                }
            )
        }
    }
}

/**
 * Called by the refresh collector in UserCommunityPage, and does no work beyond delegating.
 */
suspend fun refreshFollowed(
    followedList: LazyPagingItems<CommunityMessageState>,
    state: LazyListState
) {
    loadFollowedList(followedList, state)
}

private suspend fun loadFollowedList(
    followedList: LazyPagingItems<CommunityMessageState>,
    state: LazyListState
) {
    // refresh() only asks the pager to reload from the first page and returns at once. The scroll
    // to item 0 therefore runs without waiting for the reload to finish.
    followedList.refresh()
    state.scrollToItem(0)
}
