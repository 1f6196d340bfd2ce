/*
 * Wraps a paged list in a loading or error screen with pull-to-refresh on top. ListPageLoader
 * keeps a saveable flag for whether the refresh indicator shows and passes it, with a setter, to
 * ListPageLoaderWithPullRefresh. That function maps the paging load states to a screen state for
 * AppLoadable and hosts the caller's content inside SwipeRefresh. The content block writes the
 * flag back from the refresh load state each time it composes. Both a retry from the loadable
 * screen and a swipe call items.refresh().
 */
package app.layout

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.unit.dp
import androidx.paging.LoadState as PagingLoadState
import androidx.paging.compose.LazyPagingItems
import app.common.showToast
import app.loadable.LoadState
import androidx.compose.ui.unit.Dp
import com.google.accompanist.swiperefresh.SwipeRefresh
import com.google.accompanist.swiperefresh.SwipeRefreshIndicator
import com.google.accompanist.swiperefresh.rememberSwipeRefreshState
import com.google.accompanist.swiperefresh.SwipeRefreshState
import androidx.compose.material.MaterialTheme

@Composable
fun <T : Any> ListPageLoader(
    items: LazyPagingItems<T>,
    isRefreshing: Boolean = false,
    enabled : Boolean = true,
    contentPadding: PaddingValues = PaddingValues(0.dp),
    onRefresh: () -> Unit = {},
    content: @Composable () -> Unit,
) {
    // rememberSaveable keeps the indicator flag across activity recreation; it starts as false.
    val showPullRefreshState = rememberSaveable { mutableStateOf(false) }
    val showPullRefresh by showPullRefreshState
    // Keyed on the state object, so the setter lambda stays the same instance across
    // recompositions.
    val updateShowPullRefreshState = remember(showPullRefreshState) { { it: Boolean -> showPullRefreshState.value = it } }
    ListPageLoaderWithPullRefresh(
        showPullRefresh = showPullRefresh,
        enabled = enabled,
        items = items,
        isRefreshing = isRefreshing,
        contentPadding = contentPadding,
        updateShowPullRefreshState = updateShowPullRefreshState,
        onRefresh = onRefresh,
        content = content,
    )
}

@Composable
internal fun <T : Any> ListPageLoaderWithPullRefresh(
    showPullRefresh: Boolean,
    enabled : Boolean = true,
    items: LazyPagingItems<T>,
    isRefreshing: Boolean = false,
    contentPadding: PaddingValues = PaddingValues(0.dp),
    updateShowPullRefreshState: (Boolean) -> Unit,
    onRefresh: () -> Unit,
    content: @Composable () -> Unit,
) {
    val loadStates = items.loadState
    val context = LocalContext.current
    // Content is shown once items exist, pagination has ended or the caller reports a refresh;
    // only an empty, unfinished list uses the refresh state. For example, itemCount 0 with a
    // refresh Error gives ERROR_CAN_BE_RETRIED, while itemCount 5 with a refresh Error gives
    // LOADED plus a toast.
    val screenState =
        if (
            loadStates.append.endOfPaginationReached || items.itemCount != 0
            || isRefreshing
        ) {
            LoadState.LOADED
        } else {
            when (loadStates.refresh) {
                is PagingLoadState.NotLoading -> {
                    // With no items and pagination not at its end, NotLoading is treated as still
                    // loading.
                    LoadState.LOADING
                }
                PagingLoadState.Loading -> {
                    LoadState.LOADING
                }
                is PagingLoadState.Error -> {
                    LoadState.ERROR_CAN_BE_RETRIED
                }
            }
        }

    // When screenState becomes LOADED and there is an error,
    // show the error in a toast to let user know the refresh failed in the background
    if (screenState == LoadState.LOADED) {
        (loadStates.refresh as? PagingLoadState.Error)?.let {
            val message = it.error.message

            if (!message.isNullOrBlank()) {
                // Keyed on the message, so the toast appears once per distinct message instead of
                // on every recomposition.
                LaunchedEffect(message) {
                    context.showToast(message)
                }
            }
        }
    }

    // Falls back to an empty string when the refresh state is not an error.
    val errorMessage = (items.loadState.refresh as? PagingLoadState.Error)?.error?.message ?: ""

    AppLoadable(
        state = screenState,
        errorWithRetryText = errorMessage,
        errorText = "",
        updateState = remember(items) {
            { loadState: LoadState ->
                when (loadState) {
                    // Only RELOADING, the retry path, triggers a paging refresh; LOADING is
                    // ignored and every other update throws.
                    LoadState.LOADING -> Unit

                    LoadState.ERROR_CAN_BE_RETRIED,
                    LoadState.ERROR_FINAL,
                    LoadState.LOADED,
                    -> throw IllegalStateException("We don't support these state updates for now")

                    LoadState.RELOADING -> items.refresh()
                }
            }
        },
        performLoad = {},
        content = {
            SwipeRefresh(
                state = rememberSwipeRefreshState(showPullRefresh),
                onRefresh = {
                    items.refresh()
                    onRefresh()
                },
                swipeEnabled = enabled,
                indicatorPadding = contentPadding,
                indicator = ListPageLoaderSingletons.content,
            ) {
                // The flag set below is passed to rememberSwipeRefreshState, so the indicator
                // follows paging refreshes even when no swipe started them.
                content()
                // Keep the pull-refresh indicator in sync with the refresh load state
                if (items.loadState.refresh is PagingLoadState.Loading) {
                    updateShowPullRefreshState(true)
                } else {
                    updateShowPullRefreshState(false)
                }
            }
        }
    )
}

@Composable
internal fun DefaultSwipeRefreshIndicator(state: SwipeRefreshState, distance: Dp) {
    // The trigger distance comes from the caller, and the indicator is tinted with the theme's
    // primary color.
    SwipeRefreshIndicator(
        state = state,
        refreshTriggerDistance = distance,
        contentColor = MaterialTheme.colors.primary,
    )
}
