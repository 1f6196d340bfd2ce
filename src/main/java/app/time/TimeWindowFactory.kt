package app.time

import time.TimeUtils
import java.util.Calendar

/**
 * 计算以当月为基准、向前6个月到向后12个月的时间范围
 */
object TimeWindowFactory {
    fun createRange(currentTsMillis: Long): LongRange {
        // The window is anchored at the start of the current month, so the time of day and day
        // within the month do not shift it.
        val start = TimeUtils.getStartOfMonth(currentTsMillis)
        val calendar: Calendar = TimeUtils.getCalendar(start)

        calendar.add(Calendar.MONTH, -6)
        val startTsMillis = calendar.timeInMillis

        // The calendar is already 6 months back, so adding 18 ends 12 months after the current
        // month start. For a June start, the range runs from December to the next June.
        calendar.add(Calendar.MONTH, 18) // 从初始位置算起18个月，也就是从当月计算起 12 + 6
        val endTsMillis = calendar.timeInMillis
        return LongRange(startTsMillis, endTsMillis)

    }
}

/** The key the schedule maps keep a month under: year * 100 + month 1..12, as the window spans more than a year. */
fun Calendar.monthKey(): Int = get(Calendar.YEAR) * 100 + get(Calendar.MONTH) + 1
