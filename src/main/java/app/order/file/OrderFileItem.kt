package app.order.file

import app.text.TimeFormatter
import com.netease.gpdd.utilities.network.paging.Identifiable

/**
 * One order file in a paged list (written from its callers: the order-file lists and the
 * selector): the file itself, its paging key and its place in the list.
 */
open class OrderFileItem(val file: BaseOrderFile) : Identifiable {
    override val pagingItemId: String
        get() = file.id

    /** The item's index over all pages loaded so far. */
    var position: Int = 0

    /** The month the file was delivered in (e.g. "2024-03"), the order-file grid's group title. */
    val dateTitle: String
        get() = TimeFormatter.formatYearMonth(file.createTimeSeconds * 1000L)
}
