/*
 * Loads one page of feed search results for the paging library: it queries the search API with the
 * keyword current at load time, turns each returned feed into an item state, and wraps the list in
 * a page keyed by the page number.
 */
package search_topic

import androidx.paging.PagingSource
import app.ext2.awaitMain
import app.search2.SearchApi
import com.netease.huajia.search_topic.model.FeedItemForSearch.Companion.toFeedItem
import com.netease.huajia.utilities_app.network.paging.EmptyAwarePageSource.Companion.pageOf
import com.netease.huajia.utilities_app.network.paging.UniquePagingSource.Companion.unwrapResult
import com.netease.huajia.utilities_app.network.paging.EmptyAwarePageSource
import com.netease.huajia.utilities_app.network.paging.UniquePagingSource
import feed.group.FeedItemState
import feed.group.toFeedItemStates

internal class FeedSearchPagingSource(private val uiState: FeedSearchUIState) : EmptyAwarePageSource<FeedItemState>() {
    @Throws(UniquePagingSource.LoadPageError::class)
    override suspend fun fetchPage(page: Int, pageSize: Int): PagingSource.LoadResult<Int, FeedItemState> {
        val result = SearchApi.searchFeeds(
            keyword = uiState.searchKeywordProvider(),
            page = page,
            pageSize = pageSize
        )
        // The unwrapped response is read only here; the declared LoadPageError is the error type
        // fetchPage may throw.
        val response = result.unwrapResult()
        // Mapping runs inside awaitMain; a null data or feeds field yields an empty list.
        val list = awaitMain {
            response.data?.feeds?.map { it.toFeedItem() }?.toFeedItemStates() ?: listOf()
        }
        return list.pageOf(page)
    }
}
