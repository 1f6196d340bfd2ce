package commentlike

import app.network.ApiResult
import com.netease.huajia.feed_detail.model.comment.FeedCommentLikePayload

/**
 * Where a feed comment's like is sent and its last known like count is read.
 */
interface FeedCommentLikeSource {
    suspend fun commentLike(feedId: String, commentId: String): ApiResult<FeedCommentLikePayload>

    suspend fun commentDisLike(feedId: String, commentId: String): ApiResult<FeedCommentLikePayload>

    fun findLikeCount(feedId: String, commentId: String): String?
}
