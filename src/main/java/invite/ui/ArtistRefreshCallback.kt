/*
 * Wraps a paged artist list in a no-argument callback that asks the list to refresh whenever it is
 * invoked.
 */
package invite.ui

import androidx.paging.compose.LazyPagingItems
import com.netease.huajia.artists.model.Artist

internal class ArtistRefreshCallback(private val artistItems: LazyPagingItems<Artist>) : Function0<Unit> {

    override operator fun invoke() {
        artistItems.refresh()
    }
}
