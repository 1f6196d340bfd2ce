/*
 * Provides one shared composable that shows an artist's commission-open notice through
 * OpenCommissionInfoBar.
 */
package home.artist.ui

import androidx.compose.runtime.Composable
import artists.ui.OpenCommissionInfoBar
import com.netease.huajia.artists.model.Artist

object HomeArtistsPageSingletons {
    val artistCardContent = @Composable { artist: Artist ->
        with(artist) {
            OpenCommissionInfoBar(commissionOpenNotice)
        }
    }
}
