package datetime

import java.util.Calendar

/**
 * Sets this calendar to the given local date and time. [month] counts from 1 (January), as
 * `time.TimeUtils.getYearMonth` gives it.
 */
fun Calendar.setDateTime(year: Int, month: Int, day: Int, hour: Int, minute: Int, second: Int, millis: Int) {
    set(year, month - 1, day, hour, minute, second)
    set(Calendar.MILLISECOND, millis)
}
