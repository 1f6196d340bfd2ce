/*
 * Shows topic search results in a one-column paging list, with an empty-state layout when there
 * are none. A pending search runs only when the state is loading and the page is primed. Tapping a
 * topic opens its detail screen.
 */
package search.topic.ui

import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.foundation.layout.fillMaxWidth
import android.app.Activity
import android.content.Context
import app.layout.EmptyLayout
import app.layout.GridPagingLoader
import com.netease.huajia.R
import app.route.TalreTixDetailNavigator
import com.netease.huajia.model.Topic
import search_topic.TopicSearchState
import androidx.paging.compose.collectAsLazyPagingItems

@Composable
fun TopicSearchPageContent(
    topicSearchState: TopicSearchState,
    primed: Boolean,
) {
    TopicSearchPage(topicSearchState, primed)
}

@Composable
private fun TopicSearchPage(
    topicSearch: TopicSearchState,
    primed: Boolean,
) {
    val context = LocalContext.current
    val listState = rememberLazyListState()
    // Stays null until a paging flow exists, so nothing is listed before the first search.
    val searchResults = topicSearch.pagingFlow?.collectAsLazyPagingItems()
    val isLoading = topicSearch.loading

    // Runs a pending search once the page is shown, then clears the pending flag.
    LaunchedEffect(searchResults, isLoading, primed) {
        if (topicSearch.loading && primed) {
            // With no flow yet, startSearch is asked to build one; later keywords refresh the
            // existing items instead.
            if (searchResults == null) {
                topicSearch.startSearch()
            } else {
                searchResults.refresh()
                // Moves back to the first item so a new result set is not shown mid-scroll.
                listState.scrollToItem(0)
            }
            // Once cleared, the restarted effect sees false and does nothing until loading is set
            // again.
            topicSearch.loading = false
        }
    }

    searchResults?.let { pagingItems ->
        GridPagingLoader(
            pagingItems,
            1,
            modifier = Modifier.fillMaxWidth(),
            state = listState,
            emptyContent = {
                EmptyLayout(
                    stringResource(R.string.community_search_topic_empty),
                    modifier = Modifier.fillMaxWidth(),
                    painter = painterResource(R.drawable.empty_state),
                )
            },
        ) { _, topic ->
            TopicItemLayout(topic.headUrl, topic.title, topic.intro, topic.postCount, topic.popularity) {
                openTopic(context, topic)
            }
        }
    }
}

private fun openTopic(context: Context, topic: Topic) {
    // Opening needs an Activity; with any other context the tap does nothing.
    val host = context as? Activity ?: return
    TalreTixDetailNavigator.open(host, topic.id)
}
