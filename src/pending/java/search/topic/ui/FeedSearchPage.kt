package search.topic.ui

import androidx.compose.runtime.Composable
import app.alert.AlertActivity
import search_feed.BaseMessageData
import com.netease.huajia.search.ui.SearchPage
import kotlinx.coroutines.CoroutineScope
import search_topic.FeedSearchUIState

class FeedSearchPage(
    coroutineScope: CoroutineScope,
    private val toast: (String) -> Unit,
) : SearchPage(SearchPage.Tab("feed", BaseMessageData)) {

    private val searchHelper = FeedSearchUIState(
        coroutineScope = coroutineScope,
        keywordProvider = { keyword },
        onToast = { msg ->
            if (msg != null) {
                toast(msg)
            }
        },
    )

    @Composable
    override fun Content(primed: Boolean) {
        showFeedSearchPage(searchHelper, primed)
    }

    override fun setKeyword(keyword: String) {
        super.setKeyword(keyword)
        // Marks a search as pending; the page runs it when shown and clears the flag.
        searchHelper.isLoading = true
    }

    /**
     * This tab has no filter screen, so there is nothing to register.
     */
    override fun registerFilterLauncher(activity: AlertActivity) = Unit
}
