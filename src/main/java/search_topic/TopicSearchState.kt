/*
 * Holds the paged stream of topic search results and a loading flag as Compose state. startSearch
 * builds a single Pager whose flow is cached in the given scope. Its private page source reads the
 * current keyword through the getSearchKeyword callback on each fetch, calls SearchApi, and turns
 * the returned topic list into a page.
 */
package search_topic

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.paging.Pager
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.netease.huajia.model.Topic
import com.netease.huajia.search_topic.model.TopicSearchPayload
import com.netease.huajia.utilities_app.network.paging.EmptyAwarePageSource
import com.netease.huajia.utilities_app.network.paging.EmptyAwarePageSource.Companion.pageOf
import app.search2.SearchApi
import app.paging.PagingConfigs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

class TopicSearchState(
    private val scope: CoroutineScope,
    private val getSearchKeyword: () -> String
) {
    var loading by mutableStateOf(false)
    var pagingFlow by mutableStateOf<Flow<PagingData<Topic>>?>(null)

    fun startSearch() {
        // 分页数据已创建时不重复创建
        if (pagingFlow != null) return

        // Each load asks for a page size of 12 through PagingConfigs.createConfig.
        val flow = Pager(
            config = PagingConfigs.createConfig(12),
            pagingSourceFactory = {
                TopicSearchPagingSource(this)
            }
        ).flow.cachedIn(scope)

        pagingFlow = flow
    }

    private class TopicSearchPagingSource(
        private val state: TopicSearchState
    ) : EmptyAwarePageSource<Topic>() {
        override suspend fun fetchPage(page: Int, pageSize: Int): LoadResult<Int, Topic> {
            // The keyword is read on each fetch rather than captured once, so later loads pick up
            // whatever the callback returns at that moment.
            val keyword = state.getSearchKeyword()
            val result = SearchApi.searchTopics(keyword, page, pageSize)
            val data: TopicSearchPayload? = result.unwrapResult().data
            // A null payload or null topic list becomes an empty list, which is still paged under
            // the requested page number.
            return data?.topicList.orEmpty().pageOf(page)
        }
    }
}
