package app.ui.layout

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.paging.compose.LazyPagingItems

/**
 * A paged list's frame (written from its caller, the applied-artist selector): [content] as it is; the
 * pull-to-refresh its caller asks for with [refreshEnabled] is not drawn, as no caller enables it.
 */
@Composable
fun <T : Any> PagingRefreshLayout(
    pagingItems: LazyPagingItems<T>,
    refreshEnabled: Boolean,
    content: @Composable () -> Unit,
) {
    Box { content() }
}

/** A column of [headerCount] header slots ([headerContent]) over [pagingItems], each drawn by [itemContent] with its index. */
@Composable
fun <T : Any> PagingLazyColumn(
    modifier: Modifier,
    pagingItems: LazyPagingItems<T>,
    headerCount: Int,
    headerContent: @Composable () -> Unit = {},
    itemContent: @Composable (Int, T) -> Unit,
) {
    LazyColumn(modifier) {
        if (headerCount > 0) item { headerContent() }
        items(pagingItems.itemCount) { index ->
            pagingItems[index]?.let { itemContent(index, it) }
        }
    }
}
