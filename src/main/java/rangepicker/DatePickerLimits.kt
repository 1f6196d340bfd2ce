/*
 * Date bounds for the picker: a fixed lower bound at the start of 1980 and an upper bound
 * recomputed on every read.
 */
package rangepicker

import time.TimeUtils
import java.util.Calendar

/**日期选择组件数据边界*/
internal object DatePickerLimits {
    val minDate: TimePickerLayoutData = TimePickerLayoutData.ofYear(1980)

    val maxDate: TimePickerLayoutData
        get() {
            // The getter runs on each access, so the bound follows the clock: the current year
            // plus one, month 12, its last day, hour 23.
            val year = TimeUtils.getCalendar(System.currentTimeMillis()).get(Calendar.YEAR) + 1
            return TimePickerLayoutData(year = year, month = 12, day = TimeUtils.getDaysInMonth(year, 12), hour = 23)
        }
}
