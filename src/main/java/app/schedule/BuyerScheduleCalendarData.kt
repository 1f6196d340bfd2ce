/*
 * Holds a buyer's artwork order counts for one calendar entry; any count may be null.
 */
package app.schedule

data class BuyerScheduleCalendarData(
    override val tsMillis: Long,
    val waitToSubmitArtworkOrderCount: Int?,
    val waitAcceptArtworkOrderCount: Int?,
    val acceptedArtworkOrderCount: Int?,
) : CalendarData(
    tsMillis = tsMillis,
)
