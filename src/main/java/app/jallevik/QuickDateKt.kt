/*
 * Calendar-based Date helpers for quick deadline tags; both use the default time zone and keep the
 * time of day.
 */
package app.jallevik

import java.util.Calendar
import java.util.Date

private fun Date.addDaysToDate(interval: Int): Date {
    val calendar = Calendar.getInstance()
    calendar.time = this
    calendar.add(Calendar.DAY_OF_MONTH, interval)
    return calendar.time
}

private fun Date.lastDayOfMonthOffset(monthOffset: Int): Date {
    val calendar = Calendar.getInstance()
    calendar.time = this
    // Moving to day 1 first avoids month-end clamping: from Jan 31, offset 0 goes to Jan 1, then
    // Feb 1, then back one day to Jan 31.
    calendar.set(Calendar.DAY_OF_MONTH, 1)
    calendar.add(Calendar.MONTH, monthOffset + 1)
    calendar.add(Calendar.DATE, -1)
    return calendar.time
}

fun Date.lastDayOfMonth(monthOffset: Int): Date {
    return lastDayOfMonthOffset(monthOffset)
}

fun Date.addDays(interval: Int): Date {
    return this.addDaysToDate(interval)
}
