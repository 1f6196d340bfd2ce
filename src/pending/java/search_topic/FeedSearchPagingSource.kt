package search_topic

import androidx.paging.PagingSource
import ext.awaitMain
import app.search2.SearchApi
import com.netease.huajia.search_topic.model.FeedItemForSearch
import com.netease.huajia.utilities_app.network.paging.EmptyAwarePageSource
import com.netease.huajia.utilities_app.network.paging.UniquePagingSource
import feed.group.FeedItemState
import feed.group.toFeedItemStates

internal class FeedSearchPagingSource(private val uiState: FeedSearchUIState) : EmptyAwarePageSource<FeedItemState>() {
    /**
     * unwrapResult throws LoadPageError for a failed response, which the base class turns into a
     * load error.
     */
    @Throws(UniquePagingSource.LoadPageError::class)
    override suspend fun loadPageSincePageIndex(page: Int, pageSize: Int): PagingSource.LoadResult<Int, FeedItemState> {
        val result1 = SearchApi.searchFeeds(
            keyword = uiState.searchKeywordProvider(),
            page = page,
            count = pageSize
        )
        val result2 = UniquePagingSource.unwrapResult(result1)
        // Conversion to item states runs on the main thread.
        val list = awaitMain {
            // Missing data or feeds yields an empty page, which EmptyAwarePageSource can treat as
            // the end of results.
            result2.data?.feeds?.map { FeedItemForSearch.toFeedItem(it) }?.toFeedItemStates() ?: listOf()
        }
        return EmptyAwarePageSource.pageOf(list, page)
    }
}
