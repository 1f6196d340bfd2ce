package widget

import androidx.compose.foundation.clickable
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems

/**
 * The state drawn over a paged list while it has no items: a spinner while the first page loads,
 * the error (tap to retry) when it failed, [emptyContent] when it loaded nothing. [onSettled] runs
 * each time a refresh ends.
 */
@Composable
fun <T : Any> PagingStateContainer(
    items: LazyPagingItems<T>,
    onSettled: () -> Unit,
    emptyContent: @Composable () -> Unit,
) {
    val refresh = items.loadState.refresh
    LaunchedEffect(refresh) {
        if (refresh !is LoadState.Loading) onSettled()
    }
    if (items.itemCount > 0) return
    when (refresh) {
        is LoadState.Loading -> CircularProgressIndicator()
        is LoadState.Error -> Text(refresh.error.message.orEmpty(), Modifier.clickable { items.retry() })
        is LoadState.NotLoading -> emptyContent()
    }
}
