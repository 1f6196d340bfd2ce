/*
 * Hosts one HomePostPage composable inside the ComposeView it wraps. The view's composition
 * strategy is set once at construction. bind replaces the content on each call, passing the
 * position as the tab and forwarding the click callbacks. Content clicks are narrowed to the post
 * id.
 */
package post.list

import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.recyclerview.widget.RecyclerView
import app.home_post.ui.HomePostPage
import com.netease.huajia.post.model.PostImage
import com.netease.huajia.post.model.UserPost
import ai.HomePostViewModel

class HomePostViewHolder(
    private val composeView: ComposeView,
    private val viewModel: HomePostViewModel,
    private val onContentClicked: (postId: String) -> Unit,
    private val onImageClicked: (images: List<PostImage>, position: Int) -> Unit,
    private val onShareClicked: (UserPost) -> Unit,
    private val onCommentClicked: (UserPost) -> Unit,
    private val onLikeClicked: (UserPost) -> Unit,
    private val onLinkClicked: (url: String) -> Unit,
    private val onFollowClicked: ((Boolean, userId: String) -> Unit)? = null,
    private val onPlayPaintingProcessClicked: (UserPost) -> Unit,
) : RecyclerView.ViewHolder(composeView) {
    init {
        // Disposing when the view tree's lifecycle is destroyed, rather than on detach, keeps the
        // composition alive while the RecyclerView detaches and reattaches the view.
        composeView.setViewCompositionStrategy(
            ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
        )
    }

    fun bind(position: Int) {
        // setContent replaces any earlier content, so a rebound holder shows the new tab.
        composeView.setContent {
            HomePostPage(
                tab = position,
                viewModel = viewModel,
                onContentClicked = { onContentClicked(it.postId) },
                onImageClicked = onImageClicked,
                onShareClicked = onShareClicked,
                onCommentClicked = onCommentClicked,
                onLikeClicked = onLikeClicked,
                onLinkClicked = onLinkClicked,
                onPlayPaintingProcessClicked = onPlayPaintingProcessClicked
            )
        }
    }
}
