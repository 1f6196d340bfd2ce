/*
 * Builds and starts the post-detail and comment-detail screens. Each open method calls its
 * matching intent builder, which wraps the arguments as an extra through
 * ActivityNavigator.createExtraIntent. Callers that need the Intent without launching it can use
 * the builders directly.
 */
package app.route

import android.content.Context
import android.content.Intent
import app.repository2.LoginManager
import kotlinx.parcelize.Parcelize
import app.nav.ActivityArgs
import app.nav.ActivityNavigator
import app.nav.StringArg

object PostDetailRouter {
    fun openPostDetail(context: Context, postId: String) {
        // Only openPostDetail consults this login check, stopping when it returns true.
        // openCommentDetail launches without it.
        if (LoginManager.redirectToLoginIfNeeded()) return
        ActivityNavigator.startActivity(context, postDetailIntent(context, postId))
    }

    /**
     * The post id travels alone as a StringArg rather than in a dedicated args class.
     */
    fun postDetailIntent(context: Context, postId: String): Intent {
        return ActivityNavigator.createExtraIntent(
            context,
            "com.netease.huajia.ui.post.PostDetailActivity",
            StringArg(postId),
        )
    }

    fun openCommentDetail(
        context: Context,
        postId: String,
        commentId: String,
        showBackToPost: Boolean,
        fromFeedDetail: Boolean,
    ) {
        ActivityNavigator.startActivity(context, commentDetailIntent(context, postId, commentId, showBackToPost, fromFeedDetail))
    }

    fun commentDetailIntent(
        context: Context,
        postId: String,
        commentId: String,
        showBackToPost: Boolean,
        fromFeedDetail: Boolean,
    ): Intent {
        return ActivityNavigator.createExtraIntent(
            context,
            "com.netease.huajia.ui.post.comment.CommentDetailActivity",
            CommentDetailArgs(postId, commentId, showBackToPost, fromFeedDetail),
        )
    }

    /**
     * Carries all four comment-detail inputs as one parcelable extra, and commentDetailIntent
     * fills it positionally in declaration order.
     */
    @Parcelize
    data class CommentDetailArgs(
        val postId: String,
        val commentId: String,
        val showBackToPost: Boolean,
        val fromFeedDetail: Boolean,
    ) : ActivityArgs
}
