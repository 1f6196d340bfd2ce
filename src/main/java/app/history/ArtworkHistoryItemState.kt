/*
 * Wraps a browsed artwork as a paging item, computing its relative browse-time label once, when
 * constructed.
 */
package app.history

import app.text.TimeFormatter
import com.netease.gpdd.utilities.network.paging.Identifiable
import com.netease.huajia.core.model.artwork.Artwork

data class ArtworkHistoryItemState(
    val artwork: Artwork
) : Identifiable {
    val timeText = TimeFormatter.formatRelativeTime(artwork.lastBrowsedTsSecs!! * 1000)

    /**
     * Falls back to id when uniqueId is null.
     */
    override val pagingItemId: String get() = artwork.uniqueId ?: artwork.id

    var index: Int? = null

    companion object
}
