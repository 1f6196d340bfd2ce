/*
 * Loads one post's comments for Paging, one page per fetchPage call: the repository result is
 * unwrapped, which may throw LoadPageError, and the last returned comment's id becomes the sinceId
 * cursor for the next request.
 */
package app.postcomment

import androidx.paging.PagingSource
import app.filter2.SortOrder
import app.repository.PostCommentRepository
import com.netease.huajia.model.postcomment.PostComment
import com.netease.huajia.utilities_app.network.paging.SinceIdPagingSource
import com.netease.huajia.utilities_app.network.paging.UniquePagingSource

/**
 * 帖子评论分页，按 sinceId 逐页加载。
 */
class PostCommentsResource(
    private val postId: String,
    private val orderBy: SortOrder
) : SinceIdPagingSource<PostComment>() {

    @Throws(UniquePagingSource.LoadPageError::class)
    override suspend fun fetchPage(
        sinceId: String?,
        pageSize: Int
    ): PagingSource.LoadResult<String, PostComment> {
        val payload = UniquePagingSource.unwrapResult(
            PostCommentRepository.getComments(postId, orderBy, sinceId, pageSize)
        ).data
        // A null payload is treated as an empty page, so createPage then receives null as the next
        // cursor.
        val list = payload?.comments ?: emptyList()
        // 最后一条评论的 id 作为下一页的游标
        val comment = list.lastOrNull()
        return createPage(list, comment?.id)
    }
}
