/*
 * Formats a millisecond timestamp relative to the current time. Under an hour it gives minutes,
 * under a day hours, and under three days days. Beyond that it prints the month and day if the
 * timestamp falls in the current year, and the full date otherwise.
 */
package app.chat3

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object TimeFormatter {
    /**
     * Reuses one Calendar by reading the current year before resetting its time to t.
     */
    private fun isSameYear(t: Long): Boolean {
        val thisTime = Calendar.getInstance()
        val currentYear = thisTime[Calendar.YEAR]

        // 时间转换
        val date = Date(t)
        thisTime.time = date
        val year = thisTime[Calendar.YEAR]
        return currentYear == year
    }

    fun formatRelative(t: Long): String {
        val current = Calendar.getInstance().timeInMillis

        // 小于1小时
        val deltaMilliseconds = current - t
        // A 30-second gap gives deltaMinute 0 and so "刚刚", while a 59-minute gap gives "59分钟前".
        if (deltaMilliseconds < 60 * 60 * 1000) {
            val deltaMinute = deltaMilliseconds / 60 / 1000
            return when (deltaMinute) {
                0L -> "刚刚"
                else -> "${deltaMinute}分钟前"
            }
        } else if (deltaMilliseconds < 24 * 60 * 60 * 1000) {
            // Integer division truncates, so a gap of 125 minutes gives 2 hours.
            val deltaHour = deltaMilliseconds / 60 / 1000 / 60

            return "${deltaHour}小时前"
        } else if (deltaMilliseconds < 3 * 24 * 60 * 60 * 1000) {
            // A 50-hour gap truncates to 1 day, and 71 hours still gives 2 days.
            val deltaDay = deltaMilliseconds / 24 / 60 / 60 / 1000
            return "${deltaDay}天前"
        } else if (isSameYear(t)) {
            return SimpleDateFormat("M-d").format(Date(t))
        } else {
            return SimpleDateFormat("yyyy-M-d", Locale.getDefault()).format(Date(t))
        }
    }
}
