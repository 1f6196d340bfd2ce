package app.schedule

import time.TimeUtils

/**
 * One day cell of [ScheduleCalendar]: its [data] and the calendar's today, selected day and
 * selectable range, which the calendar sets on each cell. The date items name it `CalendarItemState`
 * and `DateItemState`; no file holds it, so it is written from what they read.
 */
data class DayItem(
    val data: CalendarData,
    var selectedDayTsMillis: Long? = null,
    var todayTsMillis: Long = 0L,
    var selectableDaysTsMillisRange: LongRange = LongRange.EMPTY,
    val showCheckIcon: Boolean = false,
) {
    val isSelected: Boolean
        get() = selectedDayTsMillis?.let { TimeUtils.isSameDayMillis(it, data.tsMillis) } ?: false

    val isDisabled: Boolean
        get() = !TimeUtils.isWithinRange(data.tsMillis, selectableDaysTsMillisRange)

    /** The calendar builds only the viewed month's days (the cells before the first are blanks). */
    val isInCurrentMonth: Boolean
        get() = true

    val isCurrentMonth: Boolean
        get() = isInCurrentMonth

    /** The selected day is drawn framed. */
    val showBorder: Boolean
        get() = isSelected

    /** Today's mark. */
    val hasMark: Boolean
        get() = TimeUtils.isSameDayMillis(todayTsMillis, data.tsMillis)
}
