/*
 * Holds the state and actions behind a feed's comment section: a paged list of top-level comments,
 * the expanded reply threads under them, like toggles, posting and deleting. The comments flow
 * merges each Pager page with like overrides from FeedCommentRepository.comments. Replies for
 * expanded threads live in commentPages, keyed by parent comment id. Loading replies, liking a
 * reply, and posting or deleting inside an open thread patch that map in place. Other changes call
 * refreshComments, which empties the map and emits on refreshFlow so a collector can reload the
 * pager. Every network call runs in coroutineScope, and a failed call shows its message as a
 * toast.
 */
package app.comment.state

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.paging.Pager
import androidx.paging.PagingSource
import androidx.paging.cachedIn
import androidx.paging.map
import app.common.showToast
import feedcomment2.FeedSortType
import app.mention.MentionEditor
import app.network.AlertResult
import app.network.OkResponse
import app.paging.PagingConfigs
import app.tracking.EventTracker
import com.netease.huajia.feed_detail.model.comment.FeedComment
import com.netease.huajia.feed_detail.model.comment.FeedCommentsPayload
import com.netease.huajia.feed_detail.model.comment.MemeToCreateComment
import com.netease.huajia.im_base.model.emoji.MemeItemHJ
import feed.detail.repository.FeedCommentRepository
import feedcomment.FeedCommentPagingSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

/**
 * Feed id and model type are passed as lambdas, so each request reads their current values at call
 * time.
 */
class CommentUIState(
    private val getFeedId: () -> String,
    private val getModelType: () -> String?,
    private val coroutineScope: CoroutineScope,
    private val showLoadingDialog: (Boolean) -> Unit,
    private val onAtTriggered: () -> Unit
) {
    /**
     * Text input is capped at 500 characters, and onAtTriggered is passed straight to the editor.
     */
    val textInputState: MentionEditor = MentionEditor(maxLength = 500, onAtTriggered = onAtTriggered)

    val commentCache: CommentInputBarState = CommentInputBarState()

    /**
     * Starts at HOT and is changed only through changeSort, so every change also triggers a
     * refresh.
     */
    var sort by mutableStateOf(FeedSortType.HOT)
        private set

    /**
     * A default MutableSharedFlow has no replay and no buffer, so a refresh emitted while nothing
     * is collecting is lost.
     */
    private val refreshChannel = MutableSharedFlow<Boolean>()
    val refreshFlow = refreshChannel.asSharedFlow()

    /**
     * Clearing commentPages first closes every expanded thread, so threads are rebuilt through
     * ensureSubCommentsLoaded after the reload. The flag is true for a sort change and false after
     * a post or delete.
     */
    private fun refreshComments(clearBeforeRefresh: Boolean) {
        commentPages.clear()
        coroutineScope.launch { refreshChannel.emit(clearBeforeRefresh) }
    }

    /**
     * Set from the first page's totalCount, and later from commentCount in add and delete
     * responses. It is not used as a paging cursor here.
     */
    var commentCursor by mutableStateOf<String?>(null)
        private set

    var parentTarget by mutableStateOf<CommentActionTarget?>(null)

    var subCommentTarget by mutableStateOf<CommentActionTarget?>(null)

    /**
     * Target of the input bar. Null means the next post is a new top-level comment, and it is
     * reset to null after a successful post.
     */
    var inputTarget by mutableStateOf<CommentActionTarget?>(null)

    /**
     * A snapshot map, so Compose recomposes when an entry changes. Entries are always replaced
     * with copies, never changed in place.
     */
    val commentPages = mutableStateMapOf<String, SubCommentExpandState>()

    /**
     * The pager is cached before the combine, so a new override list re-maps the cached pages
     * instead of reloading them. A new PagingSource comes from createCommentPager on each
     * invalidation.
     */
    val comments = Pager(
        config = PagingConfigs.createConfig(itemsOnScreen = 6),
        pagingSourceFactory = { createCommentPager() }
    ).flow.cachedIn(coroutineScope).combine(
        FeedCommentRepository.comments
    ) { paging, overrides ->
        // Overlay the latest like state known to the repository onto the paged comments
        val overrideMap = overrides.associateBy { it.id }
        // Example: a root with no override and two replies, one of which has an override. The
        // reply list is rebuilt with that one reply updated, and the root is copied to hold the
        // new list.
        paging.map { item ->
            val root = item.comment
            val rootOver = overrideMap[root.id]
            val subComments = root.subComments
            val updatedSub = subComments?.map { sub ->
                val subOver = overrideMap[sub.id]
                if (subOver != null) sub.copy(
                    liked = subOver.liked,
                    likeCount = subOver.likeCount
                ) else sub
            }
            // map builds a new list whenever subComments is non-null, so the item comes back
            // unchanged only when the root has no override and no sub-comments.
            if (rootOver == null && updatedSub === subComments) return@map item
            val newRoot = root.copy(
                liked = rootOver?.liked ?: root.liked,
                likeCount = rootOver?.likeCount ?: root.likeCount,
                subComments = updatedSub
            )
            item.copy(comment = newRoot)
        }
    }.cachedIn(coroutineScope)

    /**
     * Reads the feed id and the current sort each time it is called, so a new sort takes effect on
     * the next source.
     */
    private fun createCommentPager(): PagingSource<String, CommentItemState> {
        return FeedCommentPagingSource(
            feedId = getFeedId(),
            sortBy = sort,
            onFirstPageLoaded = { payload ->
                applyCommentsPayload(payload = payload)
            }
        )
    }

    private fun applyCommentsPayload(
        payload: FeedCommentsPayload?
    ) {
        // A null payload resets the count to null.
        commentCursor = payload?.totalCount
    }

    /**
     * Fetches 10 replies after cursor. Callers set the thread entry, with isLoading true, before
     * calling, and a null cursor requests the first page.
     */
    private fun loadSubCommentsPage(
        context: Context,
        parentCommentId: String,
        cursor: String?
    ) {
        coroutineScope.launch {
            val response = FeedCommentRepository.getSubComments(
                parentId = parentCommentId,
                feedId = getFeedId(),
                cursor = cursor,
                pageSize = 10
            )
            // If a refresh removed the thread while the request was running, the result is
            // dropped.
            val currentState = commentPages[parentCommentId] ?: return@launch
            when (response) {
                is OkResponse -> {
                    val payload = response.data!!
                    val loaded = payload.comments.orEmpty()
                    // Appends to the list as it is now, not as it was when the request started, so
                    // replies added locally during the fetch are kept. A reply that the server
                    // also returns in this page is kept only once, matched by id.
                    val updatedSubComments = (currentState.subComments + loaded).distinctBy { it.id }
                    val loading = false
                    // The next cursor is the id of the last sub-comment returned by the server,
                    // not of a locally appended reply.
                    val sinceId = loaded.lastOrNull()?.id ?: currentState.sinceId
                    val hasMore = payload.hasMore
                    val total = payload.total ?: currentState.total
                    commentPages[parentCommentId] = currentState.copy(
                        isLoading = loading,
                        subComments = updatedSubComments,
                        sinceId = sinceId,
                        total = total,
                        hasMore = hasMore
                    )
                }
                is AlertResult -> {
                    // On failure only isLoading is cleared, and sinceId is kept, so
                    // loadMoreSubComments retries from the same cursor.
                    commentPages[parentCommentId] = currentState.copy(
                        isLoading = false
                    )
                    context.showToast(msg = response.message)
                }

            }
        }
    }

    /**
     * Chooses like or dislike from comment.liked at call time, and null counts as not liked. After
     * success, only a reply in an expanded thread is patched here. A call without parentCommentId
     * patches nothing.
     */
    fun toggleCommentLike(
        context: Context,
        comment: FeedComment,
        parentCommentId: String? = null
    ) {
        coroutineScope.launch {
            val result = if (comment.liked == true) {
                FeedCommentRepository.commentDisLike(
                    feedId = getFeedId(),
                    commentId = comment.id
                )
            } else {
                FeedCommentRepository.commentLike(
                    feedId = getFeedId(),
                    commentId = comment.id
                )
            }
            when (result) {
                is OkResponse -> {
                    val parentId = parentCommentId ?: return@launch
                    val payload = result.data ?: return@launch
                    val newCount = payload.likeCount ?: return@launch
                    // Inverts the state read before the request. Example: liked was true,
                    // commentDisLike ran, so the reply is stored with liked false and the server's
                    // likeCount.
                    val newLiked = comment.liked != true
                    val currentState = commentPages[parentId] ?: return@launch
                    val updatedComments =
                        currentState.subComments.map { item ->
                            if (item.id == comment.id) {
                                item.copy(liked = newLiked, likeCount = newCount)
                            } else {
                                item
                            }
                        }
                    commentPages[parentId] = currentState.copy(
                        subComments = updatedComments
                    )
                }
                is AlertResult -> {
                    context.showToast(msg = result.message)
                }
            }
        }
    }

    /**
     * Rejects a selected meme that is not a MemeItemHJ, and rejects blank text with no meme.
     * Example: content "  " with no meme returns before any request.
     */
    fun addComment(context: Context, content: String, onSuccess: () -> Unit) {
        val meme = commentCache.selectedMemeState
        if ((meme != null && meme !is MemeItemHJ) || (content.isBlank() && meme == null)) return
        val target = inputTarget
        val replyingComment = target != null
        // A reply to a reply is posted under the thread's root id, while a reply to a top-level
        // comment uses that comment's own id.
        val parentCommentId = target?.let { it.parentCommentId ?: it.comment.id }
        // Only replies inside an expanded thread are appended locally; anything else refreshes the list
        val currentParentId = target?.parentCommentId
        val replyToUid = target?.comment?.user?.uid
        // The dialog is shown before launch and hidden after either response branch.
        showLoadingDialog(true)
        coroutineScope.launch {
            val response = FeedCommentRepository.addComment(
                content = content,
                feedId = getFeedId(),
                commentId = parentCommentId,
                replyUid = replyToUid,
                meme = meme?.let {
                    MemeToCreateComment(
                        emojiId = it.id!!,
                        emojiType = it.emojiType
                    )
                }
            )
            when (response) {
                is OkResponse -> {
                    EventTracker.logCommunityComment(
                        context = context,
                        isReplyComment = replyingComment,
                        modelType = getModelType()
                    )
                    // Input and meme are cleared only on success, so failed text stays in the
                    // editor.
                    inputTarget = null
                    textInputState.reset()
                    commentCache.clearSelectedMeme()
                    val data = response.data
                    data?.commentCount?.let { commentCursor = it }
                    val currentState = currentParentId?.let { commentPages[it] }
                    val newComment = data?.comment
                    // The reply is appended in place only when it went to a reply inside an open
                    // thread. Top-level comments and replies to top-level comments refresh the
                    // list instead.
                    if (currentParentId != null && currentState != null && newComment != null) {
                        // When the server leaves replyUser empty, it is filled with the author of
                        // the comment being answered. currentParentId being non-null means target
                        // was non-null.
                        val resolvedComment = if (newComment.replyUser == null) {
                            newComment.copy(replyUser = target!!.comment.user)
                        } else {
                            newComment
                        }
                        commentPages[currentParentId] = currentState.copy(
                            subComments = currentState.subComments + resolvedComment,
                            total = currentState.total + 1
                        )
                    } else {
                        // Refreshes without clearing, so the current list stays visible while it
                        // reloads.
                        refreshComments(clearBeforeRefresh = false)
                    }
                    onSuccess()
                }

                is AlertResult -> context.showToast(
                    msg = response.message
                )
            }
            showLoadingDialog(false)
        }
    }

    /**
     * Choosing the sort that is already active does nothing, so there is no needless refresh.
     */
    fun changeSort(sort: FeedSortType) {
        if (this.sort != sort) {
            this.sort = sort
            refreshComments(clearBeforeRefresh = true)
        }
    }

    /**
     * After a successful delete the count is updated when present, and the whole list refreshes
     * without clearing.
     */
    fun deleteComment(context: Context, comment: FeedComment) {
        showLoadingDialog(true)
        coroutineScope.launch {
            when (val response = FeedCommentRepository.commentDelete(
                commentId = comment.id,
                feedId = getFeedId()
            )) {
                is OkResponse -> {
                    val commentsCount = response.data?.commentCount
                    if (commentsCount != null) commentCursor = commentsCount
                    refreshComments(clearBeforeRefresh = false)
                }

                is AlertResult -> context.showToast(
                    msg = response.message
                )
            }
            showLoadingDialog(false)
        }
    }

    fun deleteSubComment(context: Context, parentCommentId: String, subComment: FeedComment) {
        showLoadingDialog(true)
        coroutineScope.launch {
            when (val response = FeedCommentRepository.commentDelete(
                commentId = subComment.id,
                feedId = getFeedId()
            )) {
                is OkResponse -> {
                    val commentsCount = response.data?.commentCount
                    if (commentsCount != null) commentCursor = commentsCount
                    val currentState = commentPages[parentCommentId]
                    if (currentState != null) {
                        // Removes the reply locally and lowers total, floored at zero. Example:
                        // total 0 stays 0 rather than going to -1.
                        commentPages[parentCommentId] = currentState.copy(
                            subComments = currentState.subComments.filterNot { it.id == subComment.id },
                            total = (currentState.total - 1).coerceAtLeast(0)
                        )
                    } else {
                        // If the thread is not expanded, the list is refreshed instead.
                        refreshComments(clearBeforeRefresh = false)
                    }
                }

                is AlertResult -> context.showToast(
                    msg = response.message
                )
            }
            showLoadingDialog(false)
        }
    }

    /**
     * Opens a thread. It returns early while a load is running or when replies are already held,
     * and an entry that is empty and not loading is rebuilt.
     */
    fun ensureSubCommentsLoaded(context: Context, parentComment: FeedComment) {
        val key = parentComment.id
        val state = commentPages[key]
        if (state?.isLoading == true) return
        if (state != null && state.subComments.isNotEmpty()) return
        val subComments = parentComment.subComments.orEmpty()
        // Example: subCommentCount 5 with 2 embedded replies gives total 5 and hasMore true. The
        // fetch then starts after the second reply. With no count, total equals the embedded size
        // and nothing is fetched.
        val total = parentComment.subCommentCount?.toInt() ?: subComments.size
        val hasMore = subComments.size < total
        val sinceId = subComments.lastOrNull()?.id
        commentPages[key] = SubCommentExpandState(
            subComments = subComments,
            isLoading = hasMore,
            sinceId = sinceId,
            hasMore = hasMore,
            total = total
        )
        if (hasMore) {
            loadSubCommentsPage(
                context = context,
                parentCommentId = key,
                cursor = sinceId
            )
        }
    }

    /**
     * Loads the next page only when the thread is idle, has more replies, and has a cursor.
     */
    fun loadMoreSubComments(context: Context, parentCommentId: String) {
        val currentState = commentPages[parentCommentId] ?: return
        if (currentState.isLoading || !currentState.hasMore) return
        val cursor = currentState.sinceId ?: return
        // The entry is marked loading before the request, so further calls are rejected until
        // loadSubCommentsPage clears the flag.
        commentPages[parentCommentId] = currentState.copy(isLoading = true)
        loadSubCommentsPage(
            context = context,
            parentCommentId = parentCommentId,
            cursor = cursor
        )
    }
}
