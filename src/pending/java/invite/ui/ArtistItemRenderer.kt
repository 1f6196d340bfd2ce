/*
 * Renders the footer item of a paged artist list, showing its current load state and offering a
 * refresh action that reloads the list.
 */
package invite.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.paging.compose.LazyPagingItems
import com.netease.huajia.artists.model.Artist
import app.layout.LazyVerticalFooterItem

internal class ArtistItemRenderer(private val artistItems: LazyPagingItems<Artist>) {
    @Composable
    fun LazyItemScope.renderArtistItem() {
        val loadState = artistItems.loadState
        // Keyed on artistItems, so recomposition reuses one callback until a different list
        // instance arrives.
        val refresh = remember(artistItems) {
            ArtistRefreshCallback(artistItems)
        }
        LazyVerticalFooterItem(
            loadState = loadState,
            refresh = refresh
        )
    }
}
