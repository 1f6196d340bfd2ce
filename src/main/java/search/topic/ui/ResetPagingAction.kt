/*
 * Adapts LazyPagingItems.retry into a plain no-argument function usable as a retry callback.
 */
package search.topic.ui

import androidx.paging.compose.LazyPagingItems
import feed.group.FeedItemState

class ResetPagingAction(
    private val pagingItems: LazyPagingItems<FeedItemState>
) : () -> Unit {
    override fun invoke() {
        pagingItems.retry()
    }
}
