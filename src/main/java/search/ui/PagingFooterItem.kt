/*
 * Draws the grid's footer from the paging load state and wires its retry button to the same paging
 * items. One instance is built per composition of the footer item.
 */
package search.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.paging.compose.LazyPagingItems
import com.netease.huajia.artists.model.Artist
import app.layout.LazyVerticalFooterItem

class PagingFooterItem(
    private val pagingItems: LazyPagingItems<Artist>
) {
    @Composable
    fun footerItem() {
        // Because remember is keyed on pagingItems, the retry action is rebuilt only when the
        // items instance changes.
        val onRetry = remember(pagingItems) { RefreshPagingAction(pagingItems) }
        LazyVerticalFooterItem(
            loadState = pagingItems.loadState,
            performRetry = onRetry
        )
    }
}
