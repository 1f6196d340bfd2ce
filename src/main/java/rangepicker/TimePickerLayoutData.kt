/*
 * Calendar point at hour resolution with a 1-based month. It is built either from a bare year
 * (January 1, hour 0) or from epoch millis through TimeUtils. It is ordered field by field: year,
 * then month, then day, then hour.
 */
package rangepicker

import time.TimeUtils
import java.util.Calendar

data class TimePickerLayoutData(
    val year: Int,
    val month: Int,
    val day: Int,
    val hour: Int,
): Comparable<TimePickerLayoutData> {
    companion object {
        fun ofYear(year: Int): TimePickerLayoutData {
            return TimePickerLayoutData(
                year = year,
                month = 1,
                day = 1,
                hour = 0
            )
        }

        fun fromMillis(tsMillis: Long): TimePickerLayoutData {
            val calendar = TimeUtils.getCalendar(tsMillis)
            // Calendar.MONTH counts from 0, so the +1 maps January to 1. Minutes and seconds are
            // dropped.
            return TimePickerLayoutData(
                year = calendar[Calendar.YEAR],
                month = calendar[Calendar.MONTH] + 1,
                day = calendar[Calendar.DAY_OF_MONTH],
                hour = calendar[Calendar.HOUR_OF_DAY]
            )
        }
    }

    /**
     * This uses the same four fields as the data-class equals, so compareTo returns 0 exactly when
     * equals is true.
     */
    override operator fun compareTo(other: TimePickerLayoutData): Int {
        return if (year == other.year && month == other.month && day == other.day && hour == other.hour) {
            0
        } else {
            // This is a lexicographic test: each clause only applies once all the earlier fields
            // are equal. For example, (2020,3,10,5) against (2020,3,10,8) passes every clause and
            // gives -1. (2020,5,1,0) against (2020,3,9,9) fails the month clause and gives 1.
            if (year <= other.year && (year != other.year || month <= other.month) && (year != other.year || month != other.month || day <= other.day) && (year != other.year || month != other.month || day != other.day || hour <= other.hour)) {
                -1
            } else {
                1
            }
        }
    }

}
