/*
 * Loads a comment's replies page by page. Each page's key is the id of its last reply.
 */
package app.postcomment

import androidx.paging.PagingSource
import app.repository.PostCommentRepository
import com.netease.huajia.post.model.PostReply
import com.netease.huajia.utilities_app.network.paging.SinceIdPagingSource
import com.netease.huajia.utilities_app.network.paging.UniquePagingSource

class PostReplyPagingSource(
    private val commentId: String, private val postId: String, private val onFirstLoaded: (String) -> Unit
) : SinceIdPagingSource<PostReply>() {

    override suspend fun fetchPage(sinceId: String?, pageSize: Int): PagingSource.LoadResult<String, PostReply> {
        val result = UniquePagingSource.unwrapResult(PostCommentRepository.getReplyList(postId, commentId, sinceId))
        val data = result.data
        // Only the first load, where sinceId is null, reports the count description, and it is
        // skipped when data or the count is null.
        if (sinceId == null) {
            data?.countDesc?.let(onFirstLoaded)
        }
        // Missing data yields an empty page with a null next key.
        val entries = data?.replyList ?: emptyList()
        return createPage(entries, entries.lastOrNull()?.id)
    }
}
