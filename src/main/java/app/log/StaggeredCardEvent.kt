/*
 * A FileLogger event of type PRODUCT_LIST_USE_STAGGERED_CARD whose detail text is only the
 * useStaggeredCard flag, written as true or false.
 */
package app.log

import app.logging.FileLogger

class StaggeredCardEvent(
    tsMillis: Long,
    uid: String?,
    userName: String?,
    private val useStaggeredCard: Boolean,
) : FileLogger.LogEvent(
    tsMillis,
    AppLogReporter.LogEventType.PRODUCT_LIST_USE_STAGGERED_CARD,
    uid,
    userName
) {
    override fun appendDetails(sb: StringBuilder) {
        sb.append(useStaggeredCard)
    }
}
