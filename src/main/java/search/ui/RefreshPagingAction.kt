/*
 * A function object that retries failed page loads on the given paging items.
 */
package search.ui

import androidx.paging.compose.LazyPagingItems
import com.netease.huajia.artists.model.Artist

class RefreshPagingAction(
    private val pagingItems: LazyPagingItems<Artist>
) : () -> Unit {
    override fun invoke() {
        pagingItems.retry()
    }
}
