/*
 * Defines Monday to Sunday with ids 1 to 7, Chinese labels and a workday flag, plus helpers to
 * convert from Calendar or Date, rotate days and describe a selection.
 */
package app.weekday

import app.build.Identifiable2
import java.util.Calendar
import java.util.Date

enum class Weekday(
    override val id: Int,
    val title: String,
    val isWorkDay: Boolean,
    val chineseNumber: String,
) : Identifiable2<Int> {
    MONDAY(1, "周一", true, "一"),
    TUESDAY(2, "周二", true, "二"),
    WEDNESDAY(3, "周三", true, "三"),
    THURSDAY(4, "周四", true, "四"),
    FRIDAY(5, "周五", true, "五"),
    SATURDAY(6, "周六", false, "六"),
    SUNDAY(7, "周日", false, "日"),
    ;

    companion object {

        val allDays = listOf(MONDAY, TUESDAY, WEDNESDAY, THURSDAY, FRIDAY, SATURDAY, SUNDAY)

        fun Calendar.fromCalendar(): Weekday? {
            val dayOfWeek = get(Calendar.DAY_OF_WEEK)
            // Calendar numbers Sunday as 1, so Monday gives (2+5)%7+1 = 1 and Sunday gives
            // (1+5)%7+1 = 7.
            val id = (dayOfWeek + 5) % 7 + 1
            return values().find { it.id == id }
        }

        fun fromDate(date: Date): Weekday? {
            // Uses the default time zone.
            val calendar = Calendar.getInstance()
            calendar.time = date
            return calendar.fromCalendar()
        }

        fun Weekday.shift(days: Int): Weekday {
            val index = allDays.indexOf(this)
            // mod stays non-negative: MONDAY shifted by -1 gives index 6, which is SUNDAY.
            val nextIndex = (index + days).mod(allDays.size)
            return allDays[nextIndex]
        }

        fun List<Weekday>.describe(): String? {
            if (isEmpty()) return null
            // The set comparisons ignore order and duplicates, while the fallback join keeps list
            // order.
            val all = toSet() == values().toSet()
            if (all) return "每天"
            val workDays = toSet() == values().filter { it.isWorkDay }.toSet()
            if (workDays) return "工作日"
            val holidays = toSet() == values().filter { !it.isWorkDay }.toSet()
            if (holidays) return "周末"
            return joinToString("、") { it.title }
        }

    }

}
