package app.history

import app.text.TimeFormatter
import com.netease.gpdd.utilities.network.paging.Identifiable
import com.netease.huajia.artists.model.Artist

data class ArtistHistoryState(
    val artist: Artist,
) : Identifiable {
    /**
     * lastBrowsedTsSecs is in seconds and must be non-null, or construction throws.
     */
    val timeText = TimeFormatter.formatRelative(
        sourceTimestampMs = artist.lastBrowsedTsSecs!! * 1000,
        now = true,
        justNow = true
    )
    /**
     * uniqueId is preferred for paging identity, with id used when it is absent.
     */
    override fun getPagingItemId() = artist.uniqueId ?: artist.id

    var index: Int? = null

    companion object
}
