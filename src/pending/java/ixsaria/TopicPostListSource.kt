/*
 * Loads a topic's posts page by page in the requested order, using the last post's id on each page
 * as the sinceId cursor for the next request. Every fetched page is passed to PostRepository
 * before it is returned.
 */
package ixsaria

import androidx.paging.PagingSource
import app.post.PostRepository
import app.remote.CommunityPostApi
import com.netease.huajia.post.model.UserPost
import com.netease.huajia.utilities_app.network.paging.SinceIdPagingSource
import com.netease.huajia.utilities_app.network.paging.UniquePagingSource

class TopicPostListSource(
    private val topicId: String,
    private val orderBy: String
) : SinceIdPagingSource<UserPost>() {

    override suspend fun fetchPage(sinceId: String?, pageSize: Int): PagingSource.LoadResult<String, UserPost> {
        val response = CommunityPostApi.listTopicPosts(
            topicId = topicId,
            orderBy = orderBy,
            limit = pageSize,
            sinceId = sinceId,
        )

        // A response with null data becomes an empty list instead of a failure.
        val data = UniquePagingSource.unwrapResult(response).data?.postList ?: emptyList()

        PostRepository.setUserPosts(data)

        val lastPost = data.lastOrNull()

        // On an empty page lastPost is null, so createPage receives a null cursor.
        return createPage(data, lastPost?.postId)
    }
}
