/*
 * Shows a topic's posts through GridPagingLoader, taking the newest or hot stream from
 * TopicDetailViewModel according to postType. Nothing is rendered while the view model's loading
 * flag is false or when postType is neither value. A TopicPostPageHolder arriving on followEvents
 * refreshes the list. Each item is a PostItemLayout wired to the caller's handlers, except taps on
 * a user, which open the user detail screen from here.
 */
package ixsaria

import android.content.Context
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.rememberNestedScrollInteropConnection
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import app.layout.GridPagingLoader
import app.post.PostItemLayout
import app.topic2.TopicDetailViewModel
import app.ui.spacer.FilledWeakSpacer
import com.netease.huajia.post.model.PostImage
import com.netease.huajia.post.model.UserPost
import com.netease.huajia.route.UserDetailRouter
import kotlinx.coroutines.flow.filterIsInstance

@Composable
fun TopicPostPage(
    viewModel: TopicDetailViewModel = viewModel(),
    postType: String,
    onContentClicked: (String) -> Unit,
    onImageClicked: (List<PostImage>, Int) -> Unit,
    onShareClicked: (UserPost) -> Unit,
    onCommentClicked: (UserPost) -> Unit,
    onLikeClicked: (UserPost) -> Unit,
    onLinkClicked: (String) -> Unit,
    onPlayPaintingProcessClicked: (UserPost) -> Unit,
) {
    val context = LocalContext.current

    // For example, loading true with postType "hot" collects hotPosts, while any other postType
    // such as "all" yields null.
    val pagingItem: LazyPagingItems<UserPost>? = if (viewModel.loading.value) {
        if (postType == "newest") {
            viewModel.newestPosts?.collectAsLazyPagingItems()
        } else if (postType == "hot") {
            viewModel.hotPosts?.collectAsLazyPagingItems()
        } else {
            null
        }
    } else {
        null
    }

    // The early return also skips the LaunchedEffect below, so no refresh listener runs while
    // nothing is shown.
    if (pagingItem == null) return

    // Keyed on Unit, the collector starts once when this point enters composition and keeps the
    // pagingItem captured then.
    LaunchedEffect(Unit) {
        viewModel.followEvents.filterIsInstance<TopicPostPageHolder>().collect {
            pagingItem.refresh()
        }
    }

    // The nested scroll interop connection lets the grid cooperate with a View-based scrolling
    // parent; the content lambda comes from a shared object, so the same instance is passed on
    // every recomposition.
    GridPagingLoader(
        pagingItem,
        1,
        modifier = Modifier.fillMaxSize().nestedScroll(rememberNestedScrollInteropConnection()),
        content = TopicPostPageSingletons.contentLambda,
        renderItem = { index, item ->
            PostItemLayout(
                userPost = item,
                backgroundColor = MaterialTheme.colorScheme.background,
                onContentClicked = onContentClicked,
                onImageClicked = onImageClicked,
                onShareClicked = onShareClicked,
                onCommentClicked = onCommentClicked,
                onLikeClicked = onLikeClicked,
                onLinkClicked = onLinkClicked,
                onUserInfoClicked = { openUserDetail(context, it) },
                onPlayPaintingProcessClicked = onPlayPaintingProcessClicked
            )

            if (index != pagingItem.itemCount - 1) {
                // The spacer is skipped for the last item, so the gap comes after the post at
                // every earlier index.
                FilledWeakSpacer(thickness = 12.dp)
            }
        }
    )
}

/**
 * Every post author tapped on this page is opened with FromPage.OTHER.
 */
private val openUserDetail: (Context, String) -> Unit = { context, uid ->
    UserDetailRouter.openUserDetail(
        context,
        UserDetailRouter.FromPage.OTHER,
        uid = uid
    )
}
