/*
 * Calls R(0) on the lazy list state, then u(0) on the scroll state.
 */
package productarea.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.ScrollState

internal suspend fun scrollToTopCoroutine(scrollState: LazyListState, listState: ScrollState){
    scrollState.R(0)
    listState.u(0)
}
