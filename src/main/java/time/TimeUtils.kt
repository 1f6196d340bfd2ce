/*
 * Provides stateless helpers that turn epoch-millisecond timestamps into calendar facts (same day,
 * month or year, day of week, days in a month), compute day, month and range boundaries, and build
 * timestamps from fields. Most methods that read calendar fields create a fresh Calendar from
 * Calendar.getInstance(), so results follow the JVM default time zone and locale; only
 * getStartOfDay accepts another zone, and getTimeZone is not used by the other methods. Day-level
 * helpers build on isSameDay and getCalendar, while month-level range checks build on
 * compareMonths. getDaysInMonth, getTimestamp and getYearMonth take or return 1-based months,
 * unlike Calendar.MONTH.
 */
package time

import datetime.setDateTime
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

object TimeUtils {
    
    /**
     * Compares year and day-of-year in the default time zone, so two instants 1 ms apart across
     * local midnight count as different days; a null argument gives false.
     */
    fun isSameDay(date1: Date?, date2: Date?): Boolean {
        if (date1 == null || date2 == null) {
            return false
        }
        val firstCalendar = Calendar.getInstance()
        val secondCalendar = Calendar.getInstance()
        firstCalendar.time = date1
        secondCalendar.time = date2
        return firstCalendar[Calendar.YEAR] == secondCalendar[Calendar.YEAR]
                && firstCalendar[Calendar.DAY_OF_YEAR] == secondCalendar[Calendar.DAY_OF_YEAR]
    }
    

    fun isSameMonth(tsMillis1: Long, tsMillis2: Long): Boolean {
        val firstCalendar = Calendar.getInstance()
        val secondCalendar = Calendar.getInstance()
        firstCalendar.timeInMillis = tsMillis1
        secondCalendar.timeInMillis = tsMillis2
        return firstCalendar[Calendar.YEAR] == secondCalendar[Calendar.YEAR] &&
            firstCalendar[Calendar.MONTH] + 1 == secondCalendar[Calendar.MONTH] + 1
    }
    
    fun isSameYear(tsMillis1: Long, tsMillis2: Long): Boolean {
        val firstCalendar=Calendar.getInstance()
        val secondCalendar=Calendar.getInstance()
        firstCalendar.timeInMillis=tsMillis1
        secondCalendar.timeInMillis=tsMillis2
        return firstCalendar[Calendar.YEAR] == secondCalendar[Calendar.YEAR]
    }
    
    /**
     * True when the compared month lies before the referenced month, e.g. referenced in March 2024
     * and compared in December 2023.
     */
    fun isMonthAfter(referencedTsMillis: Long, comparedTsMillis: Long): Boolean {
        return compareMonths(referencedTsMillis, comparedTsMillis) > 0
    }
    
    fun getTimeZone(): TimeZone {
        return TimeZone.getTimeZone("Asia/Shanghai")
    }
    
    /**
     * Returns a new Calendar in the default zone and locale set to the instant, so callers may
     * mutate it freely.
     */
    fun getCalendar(tsMillis: Long): Calendar {
        val c = Calendar.getInstance()
        c.timeInMillis = tsMillis
        return c
    }
    
    /**
     * Month is 1-based; day 1 is set before reading the maximum so the fields resolve inside the
     * requested month even when today is the 31st, e.g. (2024, 2) gives 29.
     */
    fun getDaysInMonth(year: Int, month: Int): Int {
        val calendar: Calendar = Calendar.getInstance()
        calendar.set(Calendar.YEAR, year)
        calendar.set(Calendar.MONTH, month - 1)
        calendar.set(Calendar.DAY_OF_MONTH, 1)
        return calendar.getActualMaximum(Calendar.DATE)
    }
    
    fun getDayOfMonth(tsMillis: Long): Int {
        return getCalendar(tsMillis)[Calendar.DATE]
    }
    
    /**
     * Returns Calendar's DAY_OF_WEEK constant, 1 for Sunday through 7 for Saturday.
     */
    fun getDayOfWeek(tsMillis: Long): Int {
        return getCalendar(tsMillis)[Calendar.DAY_OF_WEEK]
    }
    
    /**
     * Steps from first by exactly 24 hours until a step falls on the local day of last; e.g. Jan 1
     * 09:00 to Jan 3 08:00 yields Jan 1, 2 and 3 at 09:00, so the final entry may lie past last.
     */
    fun getDaysInRange(tsMillisRange: LongRange): List<Long> {
        val timestamps: MutableList<Long> = mutableListOf()
        var ts = tsMillisRange.first
        while (!isSameDayMillis(ts, tsMillisRange.last)) {
            timestamps += ts
            ts += 24 * 60 * 60 * 1000
        }
        // The loop stops before appending the step that reached last's day, so it is added here; a
        // range within one day returns just first.
        timestamps += ts
        return timestamps
    }
    
    fun isSameDayMillis(time1: Long, time2: Long) = isSameDay(Date(time1), Date(time2))
    
    fun isOutsideRange(tsMillis: Long, tsMillisRange: LongRange): Boolean {
        return !isMonthAfter(tsMillis, tsMillisRange.last) && !isMonthAfter(tsMillisRange.first, tsMillis)
    }
    
    /**
     * Inclusive bounds, widened to the whole local days of both ends: a timestamp earlier on
     * first's day, or later on last's day, still counts.
     */
    fun isWithinRange(tsMillis: Long, tsMillisRange: LongRange): Boolean {
        return (tsMillis >= tsMillisRange.first && tsMillis <= tsMillisRange.last)
            || isSameDayMillis(tsMillis, tsMillisRange.first)
            || isSameDayMillis(tsMillis, tsMillisRange.last)
    }
    
    /**
     * Orders by year, then month, ignoring day and time: 1 if the first month is later, -1 if
     * earlier, 0 if the same, e.g. March 2024 against December 2023 gives 1.
     */
    fun compareMonths(tsMillis: Long, otherTsMillis: Long): Int {
        val calendar = getCalendar(tsMillis)
        val otherCalendar = getCalendar(otherTsMillis)
        val year1 = calendar[Calendar.YEAR]
        val year2 = otherCalendar[Calendar.YEAR]
        val month1 = calendar[Calendar.MONTH]
        val month2 = otherCalendar[Calendar.MONTH]
        if (year1 == year2 && month1 == month2) {
            return 0
        }
        if (year1 > year2 || (year1 == year2 && month1 > month2)) {
            return 1
        }
        return -1
    }
    
    /**
     * Clamps by month only: a target in a month after last's returns last, one in a month before
     * first's returns first, and anything in the range's months, even later than last within its
     * month, comes back unchanged.
     */
    fun clampToRange(targetTsMillis: Long, monthTsMillisRange: LongRange): Long {
        if (isMonthAfter(targetTsMillis, monthTsMillisRange.last)) {
            return monthTsMillisRange.last
        } else if (isMonthAfter(monthTsMillisRange.first, targetTsMillis)) {
            return monthTsMillisRange.first
        }
        return targetTsMillis
    }
    
    /**
     * Expects ascending day timestamps and groups runs of consecutive local days by checking each
     * against end plus 24 hours; e.g. Jan 1, Jan 2 and Jan 4 give Jan 1..Jan 2 and Jan 4..Jan 4.
     */
    fun splitIntoRanges(dayTsMillisList: List<Long>): List<LongRange> {
        val list: MutableList<LongRange> = mutableListOf()
        // -1 marks that no run is open yet; an empty list therefore yields a single range -1..-1.
        var start = -1L
        var end = -1L
        for (timestamp in dayTsMillisList) {
            if (start != -1L) {
                val nextDay = end + 24 * 60 * 60 * 1000
                if (!isSameDayMillis(nextDay, timestamp)) {
                    list += LongRange(start, if (end != -1L) end else start)
                    start = timestamp
                }
            } else {
                start = timestamp
            }
            end = timestamp
        }
        // Closes the last open run, which the loop never appends itself.
        end = if (end != -1L) end else start
        list += LongRange(start, end)
        return list
    }
    
    
    
    /**
     * Zeroes the time fields in the given zone, or in the default zone when timeZone is null.
     */
    fun getStartOfDay(tsMillis: Long, timeZone: TimeZone? = null): Long {
        val instance = Calendar.getInstance()
        if (timeZone != null) {
            instance.timeZone = timeZone
        }
        instance.timeInMillis = tsMillis
        instance[Calendar.HOUR_OF_DAY] = 0
        instance[Calendar.MINUTE] = 0
        instance[Calendar.SECOND] = 0
        instance[Calendar.MILLISECOND] = 0
        return instance.timeInMillis
    }
    
    /**
     * Sets 23:59:59.999 on the local day, the last millisecond before the next day's start.
     */
    fun getEndOfDay(tsMillis: Long): Long {
        val instance = Calendar.getInstance()
        instance.timeInMillis = tsMillis
        instance[Calendar.HOUR_OF_DAY] = 23
        instance[Calendar.MINUTE] = 59
        instance[Calendar.SECOND] = 59
        instance[Calendar.MILLISECOND] = 999
        return instance.timeInMillis
    }
    
    /**
     * Integer division drops the 999 ms, so the result is 23:59:59 of that day in epoch seconds.
     */
    fun getEndOfDaySeconds(tsSeconds: Long): Long {
        return getEndOfDay(tsSeconds * 1000) / 1000
    }
    
    fun getStartOfMonth(tsMillis: Long): Long {
        val cal = getCalendar(tsMillis)
        cal[Calendar.DATE] = 1
        cal[Calendar.HOUR_OF_DAY] = 0
        cal[Calendar.MINUTE] = 0
        cal[Calendar.SECOND] = 0
        cal[Calendar.MILLISECOND] = 0
        return cal.timeInMillis
    }

    /**
     * Starting from day 1 of the month and keeping the input's clock time, adds one timestamp per
     * day; e.g. any instant in February 2024 yields 29 entries.
     */
    fun getDaysOfMonth(tsMillis: Long): List<Long> {
        val c = getCalendar(tsMillis)
        c[Calendar.DAY_OF_MONTH] = 1
        val days: MutableList<Long> = mutableListOf()
        (1..c.getActualMaximum(Calendar.DAY_OF_MONTH)).forEach { _ ->
            days += c.timeInMillis
            c.add(Calendar.DAY_OF_MONTH, 1)
        }
        return days
    }
    
    /**
     * Divides a millisecond duration into whole hours, truncating; e.g. 5,400,000 gives 1.
     */
    fun toHours(hours: Long): Int {
        return (hours / 1000 / 3600).toInt()
    }
    
    fun getHourAndMinute(tsMillis: Long): Pair<Int, Int> {
        val c = getCalendar(tsMillis)
        val h = c[Calendar.HOUR_OF_DAY]
        val m = c[Calendar.MINUTE]
        return Pair(h, m)
    }
    
    /**
     * Long multipliers keep the product from overflowing Int; e.g. (1, 30) gives 5,400,000.
     */
    fun hoursMinutesToMillis(hours: Int, minutes: Int): Long {
        return hours * 3600000L + minutes * 60000L
    }
    
    /**
     * Takes a millisecond duration and returns the minutes left after whole hours; e.g. 5,400,000
     * gives 30.
     */
    fun getMinutesOfHour(minutes: Long): Int {
        return (minutes % 3600000 / 60000).toInt()
    }
    
    /**
     * Month is 1-based; minute, second and millisecond are zeroed so nothing carries over from the
     * current time.
     */
    fun getTimestamp(year: Int, month: Int, day: Int, hour: Int): Long {
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.YEAR, year)
        calendar.set(Calendar.MONTH, month - 1)
        calendar.set(Calendar.DATE, day)
        calendar.set(Calendar.HOUR_OF_DAY, hour)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        return calendar.timeInMillis
    }
    
    fun getTimestampForYearMonth(year: Int, month: Int): Long {
        val calendar = Calendar.getInstance()
        // 该月15号中午12点
        calendar.setDateTime(year, month, 15, 12, 0, 0, 0)
        return calendar.timeInMillis
    }
    
    /**
     * 把时间戳转换成 yyyy年 和 mm月 的整数形式
     */
    fun getYearMonth(tsMillis: Long?): Pair<Int, Int>? {
        // A null timestamp returns null rather than a pair.
        if (tsMillis == null) return null
        
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = tsMillis
        
        val year = calendar[Calendar.YEAR]               // 得到 yyyy
        val month = calendar[Calendar.MONTH] + 1          // 得到 mm
        
        return Pair(year, month)
    }
    
    /**
     * 根据 Calendar 实时计算月份的时间范围
     */
    fun getMonthRange(cal: Calendar): Pair<Long, Long> {
        // 克隆 Calendar 实例，避免修改传入的 Calendar 实例
        val clonedCal = cal.clone() as Calendar
        clonedCal[Calendar.DAY_OF_MONTH] = 1
        clonedCal[Calendar.HOUR_OF_DAY] = 0
        clonedCal[Calendar.MINUTE] = 0
        clonedCal[Calendar.SECOND] = 0
        clonedCal[Calendar.MILLISECOND] = 0
        // start is midnight on day 1; end is midnight on day 1 of the next month, an exclusive
        // bound, e.g. February 2024 gives Feb 1 00:00 to Mar 1 00:00.
        val start: Long = clonedCal.timeInMillis
        // Adding a month from day 1 never clamps the day, and the fields are reset again before
        // end is read.
        clonedCal.add(Calendar.MONTH, 1)
        clonedCal[Calendar.DAY_OF_MONTH] = 1
        clonedCal[Calendar.HOUR_OF_DAY] = 0
        clonedCal[Calendar.MINUTE] = 0
        clonedCal[Calendar.SECOND] = 0
        clonedCal[Calendar.MILLISECOND] = 0
        val end: Long = clonedCal.timeInMillis
        return Pair(start, end)
    }
    
    /**
     * Calendar.add clamps the day to the target month's length, e.g. Jan 31 plus one month gives
     * the last day of February at the same clock time.
     */
    fun addMonths(tsMillis: Long, monthOffset: Int): Long {
        return Calendar.getInstance().run {
            timeInMillis = tsMillis
            add(Calendar.MONTH, monthOffset)
            timeInMillis
        }
    }
    
    /**
     * Returns the next instant at hour:minute in the default zone, counted from now.
     */
    fun getNextTimeOfDay(hour: Int, minute: Int): Long {
        val calendar = Calendar.getInstance()
        val nowTimeOfDay = getHourAndMinute(System.currentTimeMillis()) 
        // The hour and minute are compared, so a time already reached today moves to the next
        // day. The seconds from now are reset.
        if (nowTimeOfDay.first > hour || (nowTimeOfDay.first == hour && nowTimeOfDay.second >= minute)) {
            calendar.add(Calendar.DAY_OF_MONTH, 1)
        }
        calendar[Calendar.HOUR_OF_DAY] = hour
        calendar[Calendar.MINUTE] = minute
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0
        return calendar.timeInMillis
    }
    
}
