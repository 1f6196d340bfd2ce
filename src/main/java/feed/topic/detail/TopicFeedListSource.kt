/*
 * Pages a topic's posts for the Paging library. Each load requests pageSize posts after sinceId in
 * the given order, unwraps the result, maps the feeds to FeedItemState through awaitMain and
 * builds a page that carries the last item's id as the next sinceId.
 */
package feed.topic.detail

import androidx.paging.PagingSource
import app.ext2.awaitMain
import com.netease.huajia.utilities_app.network.paging.StringKeyPagingSource
import com.netease.huajia.utilities_app.network.paging.UniquePagingSource.Companion.unwrapResult
import feed.group.FeedItemState
import feed.group.toFeedItemStates
import talretix.TalreTixApi

internal class TopicFeedListSource(
    private val topicId: String,
    private val orderBy: FeedSortOrder
) : StringKeyPagingSource<FeedItemState>() {
    override suspend fun loadPageSince(
        sinceId: String?,
        pageSize: Int
    ): PagingSource.LoadResult<String, FeedItemState> {
        val result = TalreTixApi.getTopicPostList(
            topicId = topicId,
            orderBy = orderBy,
            sinceId = sinceId,
            pageSize = pageSize
        )

        val data = result.unwrapResult()

        val feeds = awaitMain {
            // Throws if the unwrapped response has no data.
            data.data!!.feeds.toFeedItemStates()
        }

        return createPage(
            data = feeds,
            sinceId = feeds.lastOrNull()?.item?.id,
            pagingKey = data.data!!
        )
    }
}
