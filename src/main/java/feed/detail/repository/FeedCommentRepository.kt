/*
 * Keeps an in-memory cache of comment like state for each comment and feed, and keeps it in step
 * with server calls made through FeedCommentApi. Fetching comments or sub-comments, liking and
 * unliking each forward to the API first. On an OkResponse with data, they merge entries into a
 * shared MutableStateFlow that is exposed read-only as comments. A successful delete drops the
 * matching entry, and findLikeCount reads the cache without suspending. Adding a comment only
 * forwards to the API and leaves the cache alone.
 */
package feed.detail.repository

import app.network.ApiResult
import app.network.OkResponse
import com.netease.huajia.feed_detail.model.comment.AddFeedCommentPayload
import com.netease.huajia.feed_detail.model.comment.DeletionFeedCommentPayload
import com.netease.huajia.feed_detail.model.comment.FeedCommentLikePayload
import com.netease.huajia.feed_detail.model.comment.FeedCommentsPayload
import com.netease.huajia.feed_detail.model.comment.MemeToCreateComment
import com.netease.huajia.feed_detail.model.comment.SubCommentsPayload
import commentlike.FeedCommentLikeSource
import feedcomment2.FeedSortType
import feedcomment2.toCommentItem
import feed.comment.api.FeedCommentApi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * A single object, so every caller of the like source and of the comments flow shares the same
 * cache.
 */
object FeedCommentRepository : FeedCommentLikeSource {

    /**
     * One cached entry, identified by the pair of id and feedId rather than id alone; likeCount is
     * kept as the String the like payload returns.
     */
    data class LocalFeedComment(
        val id: String,
        val feedId: String,
        val likeCount: String,
        val liked: Boolean
    )


    /**
     * Starts empty and fills only from successful responses.
     */
    private val mutableComments = MutableStateFlow(listOf<LocalFeedComment>())
    val comments: StateFlow<List<LocalFeedComment>> = mutableComments.asStateFlow()


    suspend fun getComments(
        feedId: String,
        sortBy: FeedSortType,
        sinceId: String?,
        pageSize: Int
    ): ApiResult<FeedCommentsPayload> {
        return FeedCommentApi
            .listComments(
                feedId = feedId,
                sortBy = sortBy,
                pageSize = pageSize,
                sinceId = sinceId
            ).let { result ->
                if (result is OkResponse<FeedCommentsPayload>) {
                    // Inside run, comments is the payload's list and shadows the object's comments
                    // flow.
                    result.data?.run {
                        // This return leaves getComments itself, handing back the response
                        // unchanged for an empty page.
                        if (comments.isEmpty()) return result
                        val messages = comments.map { it.toCommentItem(feedId) }
                        mergeComments(messages)
                        return result.copy(data = copy(comments = comments))
                    }
                }
                // Reached for non-OK results and for OK results with null data, which pass through
                // without touching the cache.
                result
            }
    }


    suspend fun getSubComments(
        parentId: String,
        feedId: String,
        cursor: String?,
        pageSize: Int
    ): ApiResult<SubCommentsPayload> {
        return FeedCommentApi
            .listSubComments(
                parentId = parentId,
                cursor = cursor,
                pageSize = pageSize,
            )
            .also { result ->
                if (result is OkResponse) {
                    result.data?.run {

                        // return@also only ends the lambda, so the API result is still returned;
                        // sub-comment lists may be null here.
                        if (comments.isNullOrEmpty()) return@also
                        val messages = comments.map { it.toCommentItem(feedId) }
                        mergeComments(messages)
                    }
                }
            }
    }

    /**
     * On success the cached entry for this comment is replaced with liked set to true and the
     * server's count; any other result leaves the cache as it was.
     */
    override suspend fun commentLike(feedId: String, commentId: String): ApiResult<FeedCommentLikePayload> {
        return FeedCommentApi.likeComment(feedId, commentId).also { result ->
            if (result is OkResponse<FeedCommentLikePayload>) {
                result.data?.let { data ->
                    mergeComment(
                        localComment = LocalFeedComment(
                            id = commentId,
                            feedId = feedId,
                            likeCount = data.likeCount,
                            liked = true
                        )
                    )
                }
            }
        }
    }


    /**
     * Mirrors commentLike but stores liked as false.
     */
    override suspend fun commentDisLike(feedId: String, commentId: String): ApiResult<FeedCommentLikePayload> {
        return FeedCommentApi.unlikeComment(feedId, commentId).also { result ->
            if (result is OkResponse<FeedCommentLikePayload>) {
                result.data?.let { data ->
                    mergeComment(
                        localComment = LocalFeedComment(
                            id = commentId,
                            feedId = feedId,
                            likeCount = data.likeCount,
                            liked = false
                        )
                    )
                }
            }
        }
    }


    /**
     * Gives null when the comment has not been cached for that feed.
     */
    override fun findLikeCount(feedId: String, commentId: String): String? = mutableComments.value
        .find {
            it.id == commentId && it.feedId == feedId
        }?.likeCount


    suspend fun commentDelete(commentId: String, feedId: String): ApiResult<DeletionFeedCommentPayload> =
        FeedCommentApi
            .deleteComment(commentId, feedId)
            .also { result ->
                if (result is OkResponse) {
                    // Runs on any OkResponse, whether or not it carries data.
                    removeComment(commentId, feedId)
                }
            }


    suspend fun addComment(
        content: String,
        feedId: String,
        commentId: String?,
        replyUid: String?,
        meme: MemeToCreateComment?,
    ): ApiResult<AddFeedCommentPayload> {

        // The new comment is not added to the cache here.
        return FeedCommentApi.addComment(content, feedId, commentId, replyUid, meme)

    }

    // Incoming entries come first and replace stored ones with the same id and feed.
    private fun mergeComments(localComments: List<LocalFeedComment>) {
        val compared = localComments.toMutableList()
        // Example: stored [A(5), B] and incoming [A(6), C] leave [B] here, so the result is [A(6),
        // C, B].
        val incremental = mutableComments.value.filterNot { localComment ->
            localComments.any { local -> local.id == localComment.id && local.feedId == localComment.feedId }
        }
        compared.addAll(incremental)
        mutableComments.update { compared }
    }


    private fun mergeComment(localComment: LocalFeedComment) {
        mergeComments(listOf(localComment))
    }


    private fun removeComment(id: String, feedId: String) {
        // Only the entry matching both values is dropped; the same id under another feed stays.
        val comments = mutableComments.value.filter { !(it.id == id && it.feedId == feedId) }
        mutableComments.update { comments }
    }
}
