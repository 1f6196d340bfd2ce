/*
 * Renders the grid's footer row from the paging load state, retrying failed loads through a
 * ResetPagingAction.
 */
package search.topic.ui

import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.paging.compose.LazyPagingItems
import app.layout.LazyVerticalFooterItem
import feed.group.FeedItemState

class FeedItemContent(
    private val pagingItems: LazyPagingItems<FeedItemState>
) {
    @Composable
    fun renderItem(scope: LazyStaggeredGridItemScope) {
        val loadState = pagingItems.loadState
        // Keyed on pagingItems, so recompositions reuse one retry callback until the list object
        // changes.
        val retryAction = remember(pagingItems) { ResetPagingAction(pagingItems) }
        LazyVerticalFooterItem(
            loadState,
            performRetry = retryAction
        )
    }
}
