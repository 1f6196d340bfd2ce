/*
 * Adapts the paging list's retry into a () -> Unit; invoke and retry both call items.retry.
 */
package welvelia.ui

import androidx.paging.compose.LazyPagingItems
import feed.group.FeedItemState

internal class PagingRetryAction(
    private val items: LazyPagingItems<FeedItemState>,
) : () -> Unit {
    fun retry() {
        items.retry()
    }

    override fun invoke() {
        retry()
    }
}
