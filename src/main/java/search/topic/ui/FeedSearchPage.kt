/*
 * Wraps a FeedSearchUIState in a search tab. The state reads the tab's keyword and passes non-null
 * toast messages to the caller's callback. Setting a keyword marks the state as loading. Content
 * renders the feed search composable with that state.
 */
package search.topic.ui

import androidx.compose.runtime.Composable
import app.alert.AlertActivity
import com.netease.huajia.R
import com.netease.huajia.search.ui.SearchPage
import kotlinx.coroutines.CoroutineScope
import search_topic.FeedSearchUIState

class FeedSearchPage(
    coroutineScope: CoroutineScope,
    private val toast: (String) -> Unit,
) : SearchPage(SearchPage.Tab("feed", R.string.community_search_tab_post)) {

    private val searchHelper = FeedSearchUIState(
        scope = coroutineScope,
        searchKeywordProvider = { keyword },
        sendToast = { msg ->
            if (msg != null) {
                toast(msg)
            }
        },
    )

    @Composable
    override fun Content(primed: Boolean) {
        FeedSearchPage(searchHelper, primed)
    }

    override fun setKeyword(keyword: String) {
        super.setKeyword(keyword)
        // Runs after super so the new keyword is stored before loading is flagged.
        searchHelper.setLoading(true)
    }

    override fun registerFilterLauncher(activity: AlertActivity) = Unit
}
