/*
 * Fetches one page of a group's posts from CommunityApi, optionally narrowed by topicId and
 * orderBy. fetchPage forwards page, pageSize and sinceId, unwraps the response, converts its feeds
 * to FeedItemState inside awaitMain, and builds the result with pageOf.
 */
package feed.group.detail

import app.ext2.awaitMain
import app.paging2.PageIndexCursorKey
import com.netease.huajia.utilities_app.network.paging.PageSinceIdPagingSource
import com.netease.huajia.utilities_app.network.paging.UniquePagingSource.Companion.unwrapResult
import community.CommunityApi
import feed.group.FeedItemState
import feed.group.toFeedItemStates

class WelveLiaPagingSourceMix(
    private val groupId: String,
    private val topicId: String?,
    private val orderBy: String?,
) : PageSinceIdPagingSource<FeedItemState>() {

    override suspend fun fetchPage(
        page: Int,
        sinceId: String?,
        pageSize: Int,
    ): LoadResult<PageIndexCursorKey, FeedItemState> {
        val result =
            CommunityApi.getPostList(
                groupId,
                topicId,
                page,
                pageSize,
                orderBy,
                sinceId,
            ).unwrapResult()
        val feedItemStates =
            awaitMain {
                // The !! throws NullPointerException when the response carries no data.
                result.data!!.feeds.toFeedItemStates()
            }
        return pageOf(
            data = feedItemStates,
            loadedPage = page,
            sinceId = feedItemStates.lastOrNull()?.item?.id,
            pagingKey = result.data!!,
        )
    }
}
