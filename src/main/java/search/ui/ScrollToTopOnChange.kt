/*
 * Reloads the paging items and optionally resets the grid scroll. The refresh runs every time,
 * while the scroll to the top anchor happens only when the flag is true.
 */
package search.ui

import androidx.paging.compose.LazyPagingItems
import androidx.compose.foundation.lazy.grid.LazyGridState
import com.netease.huajia.artists.model.Artist

class ScrollToTopOnChange(
    private val pagingItems: LazyPagingItems<Artist>,
    private val listState: LazyGridState
) {
    suspend fun invokeWithFlag(refresh: Boolean) {
        // The refresh is requested before any scroll, and it happens whether or not the flag is
        // set.
        pagingItems.refresh()
        if (refresh) {
            listState.scrollToItem(0, 0)
        }
    }
}
