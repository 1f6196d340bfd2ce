/*
 * Picks what a paging list shows before and around its items, based on the Paging load states.
 * Once items exist or appending has reached the end, the state is LOADED: emptyLayout appears only
 * if the list is empty, and a refresh error's non-blank message may show as a toast. Otherwise
 * AppLoadablePassive shows either loading or a retryable error, and its retry calls
 * pagingItems.retry() and then the caller's retry.
 */
package app.layout

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.contentColorFor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.LocalContext
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState as PagingLoadState
import androidx.paging.compose.LazyPagingItems
import app.common.showToast
import app.loadable.LoadState

@Composable
fun <T : Any> LazyVerticalNetworkLayout(
    pagingItems: LazyPagingItems<T>,
    retry: () -> Unit = {},
    showErrorToast: Boolean = true,
    emptyLayout: @Composable () -> Unit,
) {
    val ctx = LocalContext.current
    val loadStates: CombinedLoadStates = pagingItems.loadState
    // A failed refresh with cached items still counts as loaded, so its error goes to a toast
    // instead of the error panel.
    val isNotLoadingInitial = loadStates.append.endOfPaginationReached || pagingItems.itemCount > 0
    // Determine where we are in the workflow
    val state = when {
        isNotLoadingInitial -> LoadState.LOADED
        loadStates.refresh is PagingLoadState.Error -> LoadState.ERROR_CAN_BE_RETRIED
        else -> LoadState.LOADING
    }

    if (showErrorToast) {
        if (state === LoadState.LOADED) {
            (loadStates.refresh as? PagingLoadState.Error)?.error?.message?.let { message ->
                if (message.isNotBlank()) {
                    // Keyed by the message, so the toast shows once for each distinct message
                    // instead of on every recomposition.
                    LaunchedEffect(message) {
                        ctx.showToast(message)
                    }
                }
            }
        }
    }
    if (isNotLoadingInitial) {
        if (pagingItems.itemCount == 0) {
            emptyLayout()
        }
    } else {
        val errMsg =
            (loadStates.refresh as? PagingLoadState.Error)?.error?.message ?: ""
        AppLoadablePassive(
            state = state,
            errorText = errMsg,
            onRetryClicked = {
                pagingItems.retry()
                retry()
            },
            contentColor = contentColorFor(MaterialTheme.colorScheme.surface),
            content = LazyVerticalNetworkLayoutSingletons.lambda1
        )
    }
}
