/*
 * Formats timestamps as year.month.day and splits the month holding a timestamp into daily
 * timestamps for days 1 to 14 and for days 15 to the month's end.
 */
package evvetix

import time.TimeUtils
import java.util.Calendar

object ScheduleCalendar {

    fun formatDate(tsMillis: Long): String =
        TimeUtils.calendarOf(tsMillis).let {
            "%d.%d.%d".format(it[Calendar.YEAR], it[Calendar.MONTH] + 1, it[Calendar.DAY_OF_MONTH])
        }

    fun firstHalfDays(tsMillis: Long): List<Long> =
        TimeUtils.calendarOf(tsMillis).run {
            set(Calendar.DAY_OF_MONTH, 1)
            val list = mutableListOf<Long>()
            val max = getActualMaximum(Calendar.DAY_OF_MONTH)
            for (day in 1..max) {
                list += timeInMillis
                add(Calendar.DAY_OF_MONTH, 1)
                // Every month has at least 28 days, so this always stops after 14 entries.
                if (day == 14) break
            }
            list
        }

    fun secondHalfDays(tsMillis: Long): List<Long> =
        TimeUtils.calendarOf(tsMillis).run {
            set(Calendar.DAY_OF_MONTH, 15)
            val list = mutableListOf<Long>()
            val max = getActualMaximum(Calendar.DAY_OF_MONTH)
            // A 30-day month yields 16 entries.
            for (day in 15..max) {
                list += timeInMillis
                add(Calendar.DAY_OF_MONTH, 1)
            }
            list
        }
}
