/*
 * For each Boolean it collects, refreshes the paged comments and, on true, may jump the list to
 * the visible item whose content type is comment_header.
 */
package feed.cards

import androidx.compose.foundation.lazy.LazyListState
import androidx.paging.compose.LazyPagingItems
import app.comment.state.CommentItemState
import kotlinx.coroutines.flow.FlowCollector

internal class CommentHeaderCollector(
    private val lazyItems: LazyPagingItems<CommentItemState>,
    private val listState: LazyListState,
) : FlowCollector<Boolean> {

    // Scrolls back to the comment header when the list has already moved past it.
    suspend fun emitCommentHeader(value: Boolean) {
        // Refresh runs on every emission, false included, before the early return below.
        lazyItems.refresh()

        val needScrollToComment = value
        if (!needScrollToComment) return
        val visibleItems = listState.layoutInfo.visibleItemsInfo
        val firstVisible = visibleItems.firstOrNull() ?: return
        val commentHeaderItem = visibleItems.firstOrNull { it.contentType == "comment_header" } ?: return

        val commentHeaderIndex = commentHeaderItem.index
        // Example: first visible index 5 and header index 5 scrolls to 5; header at index 7 leaves
        // the list alone.
        if (firstVisible.index >= commentHeaderIndex) {
            listState.scrollToItem(commentHeaderIndex)
        }
    }

    override suspend fun emit(value: Boolean) = emitCommentHeader(value)
}
