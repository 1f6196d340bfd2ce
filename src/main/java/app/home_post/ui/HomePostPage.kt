/*
 * Renders one tab's paged feed of user posts as a lazy list and passes each post's click events up
 * to the caller. Items come from the view model's paging flow for the tab. A collector on the view
 * model's refresh requests scrolls to the top and reloads when the request's position matches the
 * tab. A column drawn over the list hands the same paged items to LazyVerticalNetworkLayout, above
 * a spacer sized from view model values. A loading dialog follows the view model's loading flag.
 */
package app.home_post.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.rememberNestedScrollInteropConnection
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.LoadState
import androidx.paging.compose.collectAsLazyPagingItems
import app.dialog.showLoadingDialog
import ai.HomePostViewModel
import ai.RefreshPage
import app.layout.LazyVerticalFooterItem
import app.layout.LazyVerticalNetworkLayout
import app.post.PostItemLayout
import app.text2.NameSize
import app.theme.AppTheme
import com.netease.huajia.post.model.PostImage
import com.netease.huajia.post.model.UserPost
import com.netease.huajia.route.UserDetailRouter
import compose.DimensionExt.px2DpInt
import kotlinx.coroutines.flow.filterIsInstance

@Composable
fun HomePostPage(
    tab: Int,
    viewModel: HomePostViewModel = viewModel(),
    onContentClicked: (post: UserPost) -> Unit,
    onImageClicked: (List<PostImage>, Int) -> Unit,
    onShareClicked: (UserPost) -> Unit,
    onCommentClicked: (UserPost) -> Unit,
    onLikeClicked: (UserPost) -> Unit,
    onLinkClicked: (String) -> Unit,
    onPlayPaintingProcessClicked: (UserPost) -> Unit
) {
    // The tab value selects which of the view model's paging flows feeds this list, so every tab
    // gets its own paged items and list state.
    val posts = viewModel.pagingFlows[tab].collectAsLazyPagingItems()
    val listState = rememberLazyListState()
    val context = LocalContext.current

    // Scroll back to the top and reload when a refresh is requested for this tab
    LaunchedEffect(key1 = tab, key2 = posts, block = {
        viewModel.refreshRequests.filterIsInstance<RefreshPage>().collect {
            // A request for any other position is skipped, so only the matching tab reacts.
            if (it.position == tab) {
                // Scrolling first puts the user at the top before the refreshed first page
                // replaces the old items.
                listState.scrollToItem(0)
                posts.refresh()
            }
        }
    })
    // The pull-to-refresh indicator goes off once this tab's refresh has finished or failed.
    LaunchedEffect(posts.loadState.refresh) {
        // Both NotLoading and Error count as finished here, so a failed refresh clears the flag
        // too.
        if (posts.loadState.refresh !is LoadState.Loading) viewModel.bannerBlockedLive.value = false
    }

    AppTheme {
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .nestedScroll(rememberNestedScrollInteropConnection()),
                state = listState,
                contentPadding = PaddingValues(bottom = 96.dp)
            ) {
                // An empty header item with a fixed key occupies index 0, so scrollToItem(0)
                // targets it. Its content type of -1 keeps it apart from posts (0) and the footer
                // (1) when the list reuses item compositions.
                item(key = "ahLTGxEA1sDm4ZSWlXyJfHNMC0jdFI5v", contentType = -1) {
                }
                // Keys are read with peek so that computing them does not count as item access.
                // posts[index] in the body does count and can prompt the next page to load. Both
                // reads expect a non-null post at every index.
                items(
                    count = posts.itemCount,
                    key = { posts.peek(it)!!.postId },
                    contentType = { 0 }
                ) { index ->
                    val item = posts[index]
                    PostItemLayout(
                        post = item!!,
                        quality = NameSize.SMALL,
                        backgroundColor = MaterialTheme.colorScheme.background,
                        onContentClicked = { onContentClicked(item) },
                        onImageClicked = onImageClicked,
                        onShareClicked = onShareClicked,
                        onLikeClicked = onLikeClicked,
                        onLinkClicked = onLinkClicked,
                        onUserAvatarClicked = { uid ->
                            UserDetailRouter.openUserDetail(
                                context,
                                UserDetailRouter.FromPage.DISCOVERY_SQUARE,
                                uid = uid
                            )
                        },
                        onCommentClicked = onCommentClicked,
                        onTextClicked = onPlayPaintingProcessClicked
                    )
                }

                // The footer appears only once at least one post is loaded. It shows the load
                // state and retries through posts.retry().
                if (posts.itemCount > 0) {
                    item(key = "5wjhacYTXxCk1r6UIPz9O4VRtmLfFEAG", contentType = 1) {
                        LazyVerticalFooterItem(loadState = posts.loadState, performRetry = { posts.retry() })
                    }
                }

            }
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Box(
                    modifier = Modifier.weight(1f).fillMaxWidth(),
                    contentAlignment = Alignment.Center
                ) {
                    // This retry callback only clears bannerBlockedLive and does not call
                    // posts.retry().
                    LazyVerticalNetworkLayout(
                        pagingItems = posts,
                        retry = { viewModel.bannerBlockedLive.value = false },
                        emptyLayout = {}
                    )
                }
                // The spacer height is scrollPosition minus visibleCount, converted from pixels to
                // dp. The weighted box above takes the remaining height, so a larger difference
                // shrinks it.
                Spacer(modifier = Modifier.height(px2DpInt(viewModel.scrollPosition - viewModel.visibleCount)))
            }

        }
        // The dialog sits inside the theme but outside the Box, and is driven by loadingFlag's
        // current value.
        showLoadingDialog(boolean = viewModel.loadingFlag.value)
    }
}
