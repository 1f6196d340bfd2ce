/*
 * Pages a feed's comments for the Paging library, keyed by comment id. Each load asks the
 * repository for the comments after sinceId and turns them into item states, and the last item's
 * id becomes the next key. The payload of the first page is also passed to a callback.
 */
package feedcomment

import androidx.paging.PagingSource
import app.comment.state.CommentItemState
import app.comment.state.toCommentItemStates
import com.netease.huajia.feed_detail.model.comment.FeedCommentsPayload
import com.netease.huajia.utilities_app.network.paging.StringKeyPagingSource
import com.netease.huajia.utilities_app.network.paging.UniquePagingSource.Companion.unwrapResult
import feed.detail.repository.FeedCommentRepository
import feedcomment2.FeedSortType

class FeedCommentPagingSource(
    private val feedId: String,
    private val sortBy: FeedSortType,
    private val onFirstPageLoaded: (FeedCommentsPayload?) -> Unit
) : StringKeyPagingSource<CommentItemState>() {

    override suspend fun loadPageSince(
        sinceId: String?,
        pageSize: Int
    ): PagingSource.LoadResult<String, CommentItemState> {
        val result =
            FeedCommentRepository.getComments(feedId, sortBy, sinceId, pageSize)
        val value = result.unwrapResult()
        // A null sinceId marks the first page. The callback runs before the non-null assertion
        // below, so it can receive a null payload.
        if (sinceId == null) {
            onFirstPageLoaded(value.data)
        }
        val payload = value.data!!
        val commentItemStates = payload.comments.toCommentItemStates(feedId)

        // The last comment's id becomes the next key; an empty page gives a null key.
        val nextKey = commentItemStates.lastOrNull()?.comment?.id
        return createPage(commentItemStates, nextKey, payload)
    }
}
