package loadstate

import androidx.compose.runtime.Composable
import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems
import widget.PagingStateContainer

/**
 * A paged list's [content] once its first page is in (written from its caller, the invite-artist dialog: no file
 * held it); before that the spinner, or the error that retries on a tap.
 */
@Composable
fun <T : Any> LoadStateContainer(
    items: LazyPagingItems<T>,
    @Suppress("UNUSED_PARAMETER") textLoadMore: Boolean = true,
    content: @Composable () -> Unit,
) {
    if (items.itemCount == 0 && items.loadState.refresh !is LoadState.NotLoading) {
        PagingStateContainer(items, onSettled = {}, emptyContent = {})
    } else {
        content()
    }
}
