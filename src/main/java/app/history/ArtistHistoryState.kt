/*
 * Wraps a browsed artist as a paging item with a relative browse-time label.
 */
package app.history

import app.text.TimeFormatter
import com.netease.gpdd.utilities.network.paging.Identifiable
import com.netease.huajia.artists.model.Artist

data class ArtistHistoryState(
    val artist: Artist,
) : Identifiable {
    /**
     * Seconds are scaled to milliseconds; a null lastBrowsedTsSecs throws here, at construction.
     */
    val timeText = TimeFormatter.formatRelativeTime(artist.lastBrowsedTsSecs!! * 1000)
    override val pagingItemId: String get() = artist.uniqueId ?: artist.id

    var index: Int? = null

    companion object
}
