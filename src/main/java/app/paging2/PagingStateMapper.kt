/*
 * Translates Paging's combined load states into the app's page and footer states and hands each
 * result to a callback. The refresh state alone drives the page state, and the append state alone
 * drives the footer state. The two mappers share no state, so they can run in either order on the
 * same CombinedLoadStates.
 */
package app.paging2

import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import app.common.showToast
import app.util2.AppContext

object PagingStateMapper {

    fun mapPageState(
        pagingState: CombinedLoadStates,
        onPageStateResult: (PageState) -> Unit,
    ) {
        // An error also toasts its message. A null or blank message shows no toast, but the result
        // is still ERROR.
        val result = when (val refresh = pagingState.refresh) {
            is LoadState.NotLoading -> {
                PageState.LOADED
            }
            is LoadState.Error -> {
                val msg = refresh.error.message
                if (!msg.isNullOrBlank()) {
                    AppContext.appContext.showToast(msg)
                }
                PageState.ERROR
            }
            is LoadState.Loading -> {
                PageState.LOADING
            }
        }
        // The callback runs on the caller's thread before this method returns.
        onPageStateResult.invoke(result)
    }

    fun mapFooterState(
        pagingState: CombinedLoadStates,
        onFooterStateResult: (FooterState) -> Unit,
    ) {
        val result = when (val append = pagingState.append) {
            is LoadState.NotLoading -> {
                // A finished append yields LOADED_END only when the end is flagged. Otherwise it
                // yields LOADED, so more pages can still load.
                if (append.endOfPaginationReached) {
                    FooterState.LOADED_END
                } else {
                    FooterState.LOADED
                }
            }
            is LoadState.Error -> {
                FooterState.ERROR
            }
            is LoadState.Loading -> {
                FooterState.LOADING
            }
        }
        onFooterStateResult.invoke(result)
    }
}
