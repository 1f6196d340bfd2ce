/*
 * Wraps a browsed commission for the history list, adding a formatted browse time, a paging id and
 * equality based on the commission alone.
 */
package app.history

import app.text.TimeFormatter
import com.netease.gpdd.utilities.network.paging.Identifiable
import com.netease.huajia.projects.model.HomeCommission

class CommissionHistoryState(
    val commission: HomeCommission,
) : Identifiable {
    var position: Int? = null

    /**
     * Computed once at construction: seconds times 1000 gives milliseconds, so 90 becomes 90000. A
     * null timestamp throws.
     */
    val formattedDate =
        TimeFormatter.formatDateTime(
            tsMillis = 1000 * commission.lastBrowsedTsSecs!!,
            hideLeadingZero = false,
            showSeconds = false,
            hideSameYear = false,
        )

    override val pagingItemId: String
        get() = commission.uniqueId ?: commission.id

    /**
     * position is left out of hashing and equality, so two items that differ only in position
     * compare equal.
     */
    override fun hashCode(): Int {
        return commission.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CommissionHistoryState) return false

        if (commission != other.commission) return false

        return true
    }

    override fun toString(): String {
        return "CommissionHistoryState(commission=$commission)"
    }

    companion object
}
