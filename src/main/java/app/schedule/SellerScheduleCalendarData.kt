/*
 * Holds a seller's calendar entry: busy flag, pending and submitted artwork counts, and pending
 * prices in cents.
 */
package app.schedule

data class SellerScheduleCalendarData(
    override val tsMillis: Long,
    val isBusyDay: Boolean,
    val orderCountWaitToSubmitArtwork: Int?,
    val orderCountSubmittedArtwork: Int?,
    val orderPriceCentsWaitToSubmitArtwork: Long?,
    val ovsOrderPriceCentsWaitToSubmitArtwork: Long? = null,
) : CalendarData(
    tsMillis = tsMillis,
)
