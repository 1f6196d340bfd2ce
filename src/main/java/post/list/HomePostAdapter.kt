/*
 * Backs a RecyclerView with one full-size ComposeView page per entry in the view model's tabs.
 * Every holder it creates gets the same view model and click callbacks. Binding passes the adapter
 * position on as the tab index.
 */
package post.list

import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.recyclerview.widget.RecyclerView
import com.netease.huajia.post.model.PostImage
import com.netease.huajia.post.model.UserPost
import ai.HomePostViewModel

class HomePostAdapter(
    private val viewModel: HomePostViewModel,
    private val onContentClicked: (postId: String) -> Unit,
    private val onImageClicked: (images: List<PostImage>, position: Int) -> Unit,
    private val onShareClicked: (UserPost) -> Unit,
    private val onCommentClicked: (UserPost) -> Unit,
    private val onLikeClicked: (UserPost) -> Unit,
    private val onLinkClicked: (url: String) -> Unit,
    private val onPlayPaintingProcessClicked: (UserPost) -> Unit,
) : RecyclerView.Adapter<HomePostViewHolder>() {

    override fun getItemCount(): Int {
        // Read on every call, so the page count follows whatever tabs currently holds.
        return viewModel.tabs.size
    }

    override fun onBindViewHolder(holder: HomePostViewHolder, position: Int) {
        // The position becomes the tab index, so page order matches tab order.
        holder.bind(position)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): HomePostViewHolder {
        // MATCH_PARENT in both directions makes each page fill the RecyclerView.
        val composeView = ComposeView(parent.context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
        // onFollowClicked is not passed, so each holder keeps its null default.
        return HomePostViewHolder(
            composeView = composeView,
            viewModel = viewModel,
            onContentClicked = onContentClicked,
            onImageClicked = onImageClicked,
            onShareClicked = onShareClicked,
            onCommentClicked = onCommentClicked,
            onLikeClicked = onLikeClicked,
            onLinkClicked = onLinkClicked,
            onPlayPaintingProcessClicked = onPlayPaintingProcessClicked
        )
    }
}
