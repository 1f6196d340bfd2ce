/*
 * Adds a topic tab to the search screen, backed by a TopicSearchState built on the given coroutine
 * scope.
 */
package search.topic.ui

import androidx.compose.runtime.Composable
import app.alert.AlertActivity
import com.netease.huajia.search.ui.SearchPage
import com.netease.huajia.R
import search_topic.TopicSearchState
import kotlinx.coroutines.CoroutineScope

class TopicSearchPage(coroutineScope: CoroutineScope): SearchPage(
    tab = SearchPage.Tab("topic", R.string.community_search_tab_topic)
) {
    /**
     * The lambda reads keyword at each call, so later setKeyword updates are seen.
     */
    private val searchController = TopicSearchState(scope = coroutineScope) { keyword }

    @Composable
    override fun Content(visible: Boolean) {
        TopicSearchPageContent(
            topicSearchState = searchController,
            primed = visible,
        )
    }

    override fun registerFilterLauncher(activity: AlertActivity) {
        // do nothing
    }

    /**
     * Stores the keyword through the parent first, then flags the state as loading.
     */
    override fun setKeyword(keyword: String) {
        super.setKeyword(keyword)
        searchController.loading = true
    }
}
