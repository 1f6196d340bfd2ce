/*
 * Shows one comment, its replies loaded page by page, and a bar for replying, all drawn with
 * Compose. onCreate hands the intent's arguments to the view model before setContent. Page
 * observes the comment detail, the reply count, the local like records and the paging flow. A tap
 * on the comment or on a reply sets replyTarget, which the input bar's hint and send() both read.
 * Each send or like returns a LiveData observed against this activity; a successful send clears
 * the input and the target and refreshes the stored reply list.
 */
package com.netease.huajia.ui.post.comment

import android.os.Bundle
import android.os.Parcelable
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Observer
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import app.ui.base.BaseActivity
import app.postcomment.CommentDetailViewModel
import app.repository.LocalPostComment
import app.repository2.LoginManager
import app.route.PostDetailRouter
import app.text2.AppTextField
import app.theme.AppTheme
import appbar.AppCommonTopAppBar
import com.netease.huajia.R
import com.netease.huajia.model.PostCommentDetail
import com.netease.huajia.post.model.PostReply
import resource.Resource
import resource.Status

/**
 * A comment's page: the comment, its replies a page at a time, and a reply to the comment or, after a tap on a
 * reply, to that reply's author. Opened by name from comment links and from the older post page's replies
 * ([PostDetailRouter.openCommentDetail]); no file held it, so it is written from its view model and its callers.
 */
class CommentDetailActivity : BaseActivity() {

    // A signed-out user may stay on this page (home, search or a link opens it): its resume sends no home broadcast.
    override val shouldHandleOnResume = false
    private val viewModel: CommentDetailViewModel by viewModels()

    private val args: PostDetailRouter.CommentDetailArgs by lazy {
        // Both !! throw if the activity starts without an "_arg" parcelable, and the cast throws
        // if that extra holds another type. Because the property is lazy, the intent is first read
        // in onCreate.
        intent!!.getParcelableExtra<Parcelable>("_arg")!! as PostDetailRouter.CommentDetailArgs
    }

    // The reply the next send answers; null answers the comment itself.
    private val replyTarget = mutableStateOf<PostReply?>(null)
    /**
     * The text lives in the activity rather than in composition, so handleSendResult can clear it
     * from a LiveData callback.
     */
    private val input = mutableStateOf("")
    /**
     * Page sets this on every composition so that handleSendResult, which runs outside
     * composition, can refresh the list. It stays null until Page first composes.
     */
    private var replies: LazyPagingItems<PostReply>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model keeps the post's id as `token` and the comment's as `postId`, the order its calls pass them on in.
        viewModel.token = args.postId
        viewModel.postId = args.commentId
        viewModel.rawComment.value = true
        setContent {
            AppTheme {
                Page()
            }
        }
    }

    @Composable
    private fun Page() {
        // detail is a Resource; the reply list and the input bar appear only once its data holds a
        // commentDetail.
        val detail by viewModel.commentDetail.observeAsState()
        val countDesc by viewModel.countDesc.observeAsState("")
        val likes by viewModel.comment.collectAsState()
        val items = viewModel.pagingFlow.collectAsLazyPagingItems()
        replies = items
        val comment = detail?.data?.commentDetail
        Column(Modifier.fillMaxSize().background(MaterialTheme.colors.surface)) {
            AppCommonTopAppBar(
                title = stringResource(R.string.comment_detail_title),
                onNavigationClick = { finish() },
                actions = {
                    if (args.showBackToPost) {
                        TextButton(onClick = { PostDetailRouter.openPostDetail(this@CommentDetailActivity, args.postId) }) {
                            Text(stringResource(R.string.comment_detail_to_post))
                        }
                    }
                },
            )
            Box(Modifier.weight(1f).fillMaxWidth()) {
                // Order matters here: a loaded comment is shown even when the status is ERROR, and
                // while loading with no data the box stays empty.
                when {
                    comment != null -> LazyColumn(Modifier.fillMaxSize()) {
                        item { CommentRow(comment, likes) }
                        item { Text(countDesc, Modifier.padding(16.dp, 8.dp), style = AppTheme.text.caption) }
                        // Reading items[index] lets paging load the next page as rows come into
                        // view; null placeholders draw nothing.
                        items(items.itemCount) { index ->
                            items[index]?.let { ReplyRow(it, likes) }
                        }
                    }

                    detail?.status == Status.ERROR -> Text(detail?.message.orEmpty(), Modifier.align(Alignment.Center))
                }
            }
            // The bar waits for the comment because its hint falls back to the comment author's
            // name.
            if (comment != null) {
                InputBar(comment)
            }
        }
    }

    @Composable
    private fun CommentRow(comment: PostCommentDetail, likes: List<LocalPostComment>) {
        // A local like record that matches both this id and this post overrides the server's liked
        // flag and count.
        val local = likes.firstOrNull { it.commentId == comment.id && it.postId == args.postId }
        val liked = local?.liked ?: comment.liked
        // A tap on the comment itself clears the target, so the next send answers the comment.
        Column(Modifier.fillMaxWidth().clickable { replyTarget.value = null }.padding(16.dp, 12.dp)) {
            Text(comment.user.name, style = AppTheme.text.subtitle2)
            Text(comment.textWithMarkup.text, Modifier.padding(top = 4.dp), style = AppTheme.text.body1)
            Row(Modifier.padding(top = 4.dp), verticalAlignment = Alignment.CenterVertically) {
                Text(comment.timeDesc, style = AppTheme.text.caption)
                Spacer(Modifier.weight(1f))
                LikeText(liked, local?.likeCount ?: comment.likeCount) { likeComment(comment.id, liked) }
            }
        }
    }

    @Composable
    private fun ReplyRow(reply: PostReply, likes: List<LocalPostComment>) {
        val local = likes.firstOrNull { it.commentId == reply.id && it.postId == args.postId }
        val liked = local?.liked ?: reply.liked
        Column(Modifier.fillMaxWidth().clickable { replyTarget.value = reply }.padding(32.dp, 8.dp, 16.dp, 8.dp)) {
            // A non-null reply.reply means this reply answers another user, so the header names
            // both users.
            val to = reply.reply
            Text(
                if (to == null) reply.user.name else stringResource(R.string.comment_detail_reply_to, reply.user.name, to.name),
                style = AppTheme.text.subtitle2,
            )
            Text(reply.textWithMarkup.text, Modifier.padding(top = 4.dp), style = AppTheme.text.body2)
            Row(Modifier.padding(top = 4.dp), verticalAlignment = Alignment.CenterVertically) {
                Text(reply.timeDesc, style = AppTheme.text.caption)
                Spacer(Modifier.weight(1f))
                LikeText(liked, local?.likeCount ?: reply.likeCount) { likeReply(reply.id, liked) }
            }
        }
    }

    @Composable
    private fun LikeText(liked: Boolean, count: String, onClick: () -> Unit) {
        Text(
            stringResource(if (liked) R.string.comment_detail_liked else R.string.comment_detail_like, count),
            Modifier.clickable(onClick = onClick).padding(4.dp),
            style = AppTheme.text.caption,
        )
    }

    @Composable
    private fun InputBar(comment: PostCommentDetail) {
        val target by replyTarget
        val text by input
        Row(Modifier.fillMaxWidth().padding(16.dp, 8.dp), verticalAlignment = Alignment.CenterVertically) {
            AppTextField(
                value = text,
                onValueChange = { input.value = it },
                modifier = Modifier.weight(1f),
                label = stringResource(R.string.comment_reply_hint, target?.user?.name ?: comment.user.name),
            )
            Spacer(Modifier.width(8.dp))
            // The text is trimmed and send() ignores empty content, so input of only spaces sends
            // nothing.
            TextButton(onClick = { send(text.trim()) }) {
                Text(stringResource(R.string.feed_send))
            }
        }
    }

    private fun send(content: String) {
        if (content.isEmpty()) {
            return
        }
        // When this returns true the user has been sent to sign in; nothing is sent, and the input
        // and target are kept.
        if (LoginManager.redirectToLoginIfNeeded()) {
            return
        }
        val target = replyTarget.value
        val result = if (target == null) {
            viewModel.addCommentToComment(content)
        } else {
            // A reply to a reply passes that reply author's uid along with the text.
            viewModel.addCommentToReply(content, target.user.uid)
        }
        // The observer is tied to this activity's lifecycle, so a result that arrives while the
        // activity is stopped is delivered when it starts again.
        result.observe(this, Observer { handleSendResult(it) })
    }

    private fun handleSendResult(it: Resource<*>) {
        when (it.status) {
            Status.LOADING -> {
                showLoadingBlocked()
            }

            Status.SUCCESS -> {
                dismissLoading()
                input.value = ""
                replyTarget.value = null
                // refresh reloads the replies from the first page so the new reply appears;
                // replies is null only if Page never composed.
                replies?.refresh()
                showToastOrEmpty(getString(R.string.comment_sent))
            }

            Status.ERROR -> {
                dismissLoading()
                showToastOrEmpty(it.message)
            }
        }
    }

    private fun likeComment(commentId: String, liked: Boolean) {
        if (LoginManager.redirectToLoginIfNeeded()) {
            return
        }
        // A comment of a feed post is liked through the feed's comment API.
        val result = when {
            // Four cases: fromFeedDetail picks the feed API and liked picks undo. Example:
            // fromFeedDetail false and liked true calls commentUnLike.
            args.fromFeedDetail && liked -> viewModel.feedCommentDisLike(commentId)
            args.fromFeedDetail -> viewModel.feedCommentLike(commentId)
            liked -> viewModel.commentUnLike(commentId)
            else -> viewModel.commentLike(commentId)
        }
        result.observe(this, Observer { handleLikeResult(it) })
    }

    private fun likeReply(replyId: String, liked: Boolean) {
        if (LoginManager.redirectToLoginIfNeeded()) {
            return
        }
        // Replies always use the reply API, whether or not fromFeedDetail is set.
        val result = if (liked) viewModel.replyUnLike(replyId) else viewModel.replyLike(replyId)
        result.observe(this, Observer { handleLikeResult(it) })
    }

    private fun handleLikeResult(it: Resource<*>) {
        // Only failures show anything here; LOADING and SUCCESS show nothing from this handler.
        if (it.status == Status.ERROR) {
            showToastOrEmpty(it.message)
        }
    }
}
