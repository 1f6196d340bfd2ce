package search.topic.ui

import androidx.compose.runtime.Composable
import app.alert.AlertActivity
import com.netease.huajia.search.ui.SearchPage
import com.netease.huajia.search_topic.R
import search_topic.TopicSearchState
import kotlinx.coroutines.CoroutineScope

class TopicSearchPage(coroutineScope: CoroutineScope): SearchPage(
    tab = SearchPage.Tab("topic", R.string.topic_tab)
) {
    /**
     * The keyword is read through a lambda, so the controller sees the page's current keyword each
     * time instead of a copy taken at construction.
     */
    private val searchController = TopicSearchState(coroutineScope = coroutineScope) { keyword }

    @Composable
    override fun SearchResultPage(visible: Boolean) {
        TopicSearchPageContent(
            searchController = searchController,
            visible = visible,
        )
    }

    /**
     * The topic tab has no filter screen to register.
     */
    override fun registerFilterLauncher(activity: AlertActivity) {
        // do nothing
    }

    override fun setKeyword(keyword: String) {
        // The base keyword is updated first, then the loading state is raised for the new search.
        super.setKeyword(keyword)
        searchController.setLoading(true)
    }
}
