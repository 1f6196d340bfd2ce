/*
 * Turns epoch-millisecond timestamps and durations into display strings, some with Chinese unit
 * characters. Each date method reads fields from a Calendar in the default time zone, adds 1 to
 * the zero-based month, and picks a format from its flags. Methods that hide the year only when it
 * matches the current year reset that same Calendar to now after the timestamp's fields are read.
 * Duration methods round to the nearest second, then split the result into days, hours, minutes
 * and seconds. No state is kept between calls.
 */
package app.text

import android.content.Context
import app.channel.DayPluralRes
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

object TimeFormatter {

    /**
     * hideYear takes priority over hideYearWhenSame; for 5 March 2023 the result is "2023-03-05",
     * or "03-05" when the year is hidden.
     */
    fun formatDate(tsMillis: Long, hideYear: Boolean = false, hideYearWhenSame: Boolean = false): String {
        val cal = Calendar.getInstance()
        cal.timeInMillis = tsMillis

        val year = cal.get(Calendar.YEAR)
        val month = cal.get(Calendar.MONTH) + 1
        val day = cal.get(Calendar.DAY_OF_MONTH)
        return when {
            hideYear -> "%02d-%02d".format(month, day)
            hideYearWhenSame -> {
                // The timestamp's fields are already read, so the Calendar can be reused to get
                // the current year.
                cal.timeInMillis = System.currentTimeMillis()
                if (cal.get(Calendar.YEAR) == year) {
                    "%02d-%02d".format(month, day)
                } else {
                    "%04d-%02d-%02d".format(year, month, day)
                }
            }

            else -> "%04d-%02d-%02d".format(year, month, day)
        }
    }

    /**
     * For 5 March 2023 with padding this gives "2023年03月05日", or "2023年03月" when hideDays is set.
     */
    fun formatChineseDate(
        tsMillis: Long,
        hideLeadingZero: Boolean,
        hideDays: Boolean = false,
        hideYears: Boolean = false,
        hideYearsWhenSame: Boolean = false
    ): String {
        val cal = Calendar.getInstance()
        cal.timeInMillis = tsMillis

        val year = cal.get(Calendar.YEAR)
        val month = cal.get(Calendar.MONTH) + 1
        val day = cal.get(Calendar.DAY_OF_MONTH)
        // hideYears wins; otherwise the year is dropped only when hideYearsWhenSame is set and the
        // timestamp falls in the current year.
        val formatHideYear: Boolean = when {
            hideYears -> true
            hideYearsWhenSame -> {
                cal.timeInMillis = System.currentTimeMillis()
                cal.get(Calendar.YEAR) == year
            }

            else -> false
        }
        return buildString {
            if (!formatHideYear) {
                "%d年".format(year).let(this::append)
            }
            if (hideLeadingZero) {
                "%d月".format(month).let(this::append)
            } else {
                "%02d月".format(month).let(this::append)
            }
            if (!hideDays) {
                if (hideLeadingZero) {
                    "%d日".format(day).let(this::append)
                } else {
                    "%02d日".format(day).let(this::append)
                }
            }
        }
    }

    /**
     * mm/dd
     */
    fun formatMonthDay(tsMillis: Long): String {
        val cal = Calendar.getInstance()
        cal.timeInMillis = tsMillis

        val month = cal.get(Calendar.MONTH) + 1
        val day = cal.get(Calendar.DAY_OF_MONTH)
        // Both fields are zero-padded, so 5 March gives "03/05".
        return "%02d/%02d".format(month, day)
    }

    /**
     * Units are joined without separators, e.g. 90061000 ms with showSeconds gives "1天1小时1分钟1秒".
     */
    fun formatDuration(
        millis: Long,
        showSeconds: Boolean,
        hideZeroMinutes: Boolean = false,
        leadingZero: Boolean = false
    ): String {
        // Adding 500 before integer division rounds half up: 1499 ms becomes 1 s, 1500 ms becomes
        // 2 s.
        val secondsRoundedUp: Long = (millis + 500) / 1000
        val second: Long = secondsRoundedUp % 60
        val minute: Long = secondsRoundedUp / 60 % 60
        // Hours wrap at 24 because whole days are counted separately in day.
        val hour: Long = secondsRoundedUp / 3600 % 24
        val day: Int = (secondsRoundedUp / 86400).toInt()
        return buildString {
            if (day != 0) {
                append("%d天".format(day))
            }
            // Hours appear whenever days do, even at zero, e.g. "1天0小时…".
            if (day != 0 || hour != 0L) {
                append(if (leadingZero) "%02d小时".format(hour) else "%d小时".format(hour))
            }
            // With hideZeroMinutes and showSeconds both unset, 45000 ms appends nothing and the
            // result is empty.
            if (minute != 0L || !hideZeroMinutes) {
                append(if (leadingZero) "%02d分钟".format(minute) else "%d分钟".format(minute))
            }
            if (showSeconds) {
                append(if (leadingZero) "%02d秒".format(second) else "%d秒".format(second))
            }
        }
    }

    /**
     * For 3725000 ms this gives "1:02:05"; for 65000 ms "1:05", or "01:05" with
     * leadingZeroForMinute.
     */
    fun formatElapsedTime(
        context: Context,
        millis: Long,
        leadingZeroForHour: Boolean = false,
        leadingZeroForMinute: Boolean = false
    ): String {
        val secondsRoundedUp: Long = (millis + 500) / 1000
        val second: Long = secondsRoundedUp % 60
        val minute: Long = secondsRoundedUp / 60 % 60
        val hour: Long = secondsRoundedUp / 3600 % 24
        val day: Int = (secondsRoundedUp / 86400).toInt()
        return when {
            // day is both the plural quantity and the format argument of the resource string, and
            // the clock part follows after a space.
            day != 0 -> context.resources.getQuantityString(DayPluralRes.DAYS_PLURAL, day, day)
                .let {
                    if (leadingZeroForHour) {
                        "%s %02d:%02d:%02d".format(it, hour, minute, second)
                    } else {
                        "%s %d:%02d:%02d".format(it, hour, minute, second)
                    }
                }

            // leadingZeroForMinute has no effect here or in the day branch, where minutes are
            // always two digits.
            hour != 0L -> {
                if (leadingZeroForHour) {
                    "%02d:%02d:%02d".format(hour, minute, second)
                } else {
                    "%d:%02d:%02d".format(hour, minute, second)
                }
            }

            else -> {
                if (leadingZeroForMinute) {
                    "%02d:%02d".format(minute, second)
                } else {
                    "%d:%02d".format(minute, second)
                }
            }
        }
    }

    /**
     * A timestamp in the future gives a negative delta, which matches no range and falls through
     * to the absolute format.
     */
    fun formatRelativeTime(millis: Long): String {
        val now = System.currentTimeMillis()
        val oneMinInMillis = TimeUnit.MINUTES.toMillis(1)
        val oneHourInMillis = TimeUnit.HOURS.toMillis(1)
        val delta = now - millis
        return when {
            // Anything under one minute ago is shown as "刚刚" without a number.
            delta in 0..<oneMinInMillis -> "刚刚"
            // Minutes are truncated: 150000 ms ago gives "2 分钟前" with a narrow no-break space.
            delta in oneMinInMillis..<oneHourInMillis -> "${TimeUnit.MILLISECONDS.toMinutes(delta)}\u202F分钟前"
            // Past 24 hours, a SimpleDateFormat in the default locale is built on each call for
            // the full date and time.
            delta in oneHourInMillis..<TimeUnit.DAYS.toMillis(1) -> "${TimeUnit.MILLISECONDS.toHours(delta)}\u202F小时前"
            else -> SimpleDateFormat(
                "yyyy-MM-dd HH:mm",
                Locale.getDefault()
            ).format(Date(millis))
        }
    }

    /**
     * e.g. "2023-01"
     */
    fun formatYearMonth(tsMillis: Long): String {
        val cal = Calendar.getInstance()
        cal.timeInMillis = tsMillis

        val year = cal.get(Calendar.YEAR)
        val month = cal.get(Calendar.MONTH) + 1
        // The year is unpadded while the month is zero-padded, so March 2023 gives "2023-03".
        return "%d-%02d".format(year, month)
    }

    /**
     * @param hideSameYear If true, only show year if it's not this year
     */
    fun formatDateTime(
        tsMillis: Long,
        hideLeadingZero: Boolean,
        showSeconds: Boolean,
        hideSameYear: Boolean,
        alwaysHideYear: Boolean = false
    ): String {
        val cal = Calendar.getInstance()
        cal.timeInMillis = tsMillis

        val year = cal.get(Calendar.YEAR)
        val month = cal.get(Calendar.MONTH) + 1
        val day = cal.get(Calendar.DAY_OF_MONTH)
        val hour = cal.get(Calendar.HOUR_OF_DAY)
        val minute = cal.get(Calendar.MINUTE)
        val second = cal.get(Calendar.SECOND)
        // alwaysHideYear takes priority over hideSameYear; each branch picks a pattern first, and
        // String.format ignores arguments the pattern does not use, such as seconds.
        return when {
            alwaysHideYear -> {
                if (!showSeconds) {
                    // Minutes and seconds stay two digits even without leading zeros: 5 March
                    // 09:07 gives "3-5 9:07", or "03-05 09:07" otherwise.
                    if (hideLeadingZero) "%d-%d %d:%02d"
                    else "%02d-%02d %02d:%02d"
                } else {
                    if (hideLeadingZero) "%d-%d %d:%02d:%02d"
                    else "%02d-%02d %02d:%02d:%02d"
                }.format(month, day, hour, minute, second)
            }

            hideSameYear -> {
                // Reset only after all fields are read; reading the timestamp's fields later would
                // return the current time.
                cal.timeInMillis = System.currentTimeMillis()
                if (cal.get(Calendar.YEAR) == year) {
                    if (!showSeconds) {
                        if (hideLeadingZero) "%d-%d %d:%02d"
                        else "%02d-%02d %02d:%02d"
                    } else {
                        if (hideLeadingZero) "%d-%d %d:%02d:%02d"
                        else "%02d-%02d %02d:%02d:%02d"
                    }.format(month, day, hour, minute, second)
                } else {
                    // A different year uses the same patterns as the default branch, e.g.
                    // "2023-03-05 09:07:04".
                    if (!showSeconds) {
                        if (hideLeadingZero) "%d-%d-%d %d:%02d"
                        else "%04d-%02d-%02d %02d:%02d"
                    } else {
                        if (hideLeadingZero) "%d-%d-%d %d:%02d:%02d"
                        else "%04d-%02d-%02d %02d:%02d:%02d"
                    }.format(year, month, day, hour, minute, second)
                }
            }

            else -> {
                if (!showSeconds) {
                    if (hideLeadingZero) "%d-%d-%d %d:%02d"
                    else "%04d-%02d-%02d %02d:%02d"
                } else {
                    if (hideLeadingZero) "%d-%d-%d %d:%02d:%02d"
                    else "%04d-%02d-%02d %02d:%02d:%02d"
                }.format(year, month, day, hour, minute, second)
            }
        }
    }

    /**
     * Note: the month and day part is not shown when [hideDate] is true
     * @param hideYearsWhenSame If true, only show year if it's not this year
     */
    fun formatFullDateTime(
        tsMillis: Long,
        hideLeadingZero: Boolean,
        hideSeconds: Boolean = false,
        hideYears: Boolean = false,
        hideDate: Boolean = false,
        hideYearsWhenSame: Boolean = false,
        hideDateLeadingZero: Boolean = false
    ): String {
        val cal = Calendar.getInstance()
        cal.timeInMillis = tsMillis

        val year = cal.get(Calendar.YEAR)
        val month = cal.get(Calendar.MONTH) + 1
        val day = cal.get(Calendar.DAY_OF_MONTH)
        val hour = cal.get(Calendar.HOUR_OF_DAY)
        val minute = cal.get(Calendar.MINUTE)
        val second = cal.get(Calendar.SECOND)
        // hideYears wins; otherwise the year shows unless hideYearsWhenSame is set and the year is
        // the current one.
        val showYear: Boolean = when {
            hideYears -> false
            hideYearsWhenSame -> {
                cal.timeInMillis = System.currentTimeMillis()
                cal.get(Calendar.YEAR) != year
            }

            else -> true
        }
        return buildString {
            if (showYear) {
                "%d年".format(year).let(this::append)
            }
            // Month and day lose padding if either flag is set, while hours, minutes and seconds
            // follow only hideLeadingZero, so hideDateLeadingZero alone gives "2023年3月5日
            // 09:07:04".
            val dayPlaceHolder = if (hideDateLeadingZero || hideLeadingZero) "%d" else "%02d"
            val numPlaceHolder = if (hideLeadingZero) "%d" else "%02d"
            // The date part ends with a space that separates it from the time.
            if (!hideDate) {
                "${dayPlaceHolder}月${dayPlaceHolder}日 ".format(month, day).let(this::append)
            }
            "$numPlaceHolder:$numPlaceHolder".format(hour, minute).let(this::append)
            // Seconds are added after another colon, so 09:07 plus 4 seconds reads "09:07:04".
            if (!hideSeconds) {
                ":$numPlaceHolder".format(second).let(this::append)
            }
        }
    }
}
