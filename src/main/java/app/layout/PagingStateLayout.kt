package app.layout

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems

/**
 * A paged list's first load: a spinner while it loads (when [showLoadingOnRefresh]), the failure's message with a
 * retry when it fails, else [content] (written from its caller, the feed editor's product picker).
 */
@Composable
fun <T : Any> PagingStateLayout(
    items: LazyPagingItems<T>,
    showLoadingOnRefresh: Boolean,
    content: @Composable () -> Unit,
) {
    when (val refresh = items.loadState.refresh) {
        is LoadState.Loading -> if (showLoadingOnRefresh && items.itemCount == 0) {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
        } else {
            content()
        }
        is LoadState.Error -> if (items.itemCount == 0) {
            EmptyLayout(title = refresh.error.message.orEmpty(), modifier = Modifier.fillMaxSize(), onButtonClick = items::retry)
        } else {
            content()
        }
        else -> content()
    }
}
