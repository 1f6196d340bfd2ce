/*
 * Holds the state of one calendar cell: its timestamp, whether it can be picked or is picked,
 * whether it is today, whether it starts or ends a range, and a tip flag.
 */
package calendar

internal data class AppCalendarDate(
    val timeMills: Long,
    val selectable: Boolean,
    var selected: Boolean,
    val isToday: Boolean,
    val isRangeStarting: Boolean,
    val isRangeEnding: Boolean,
    val shouldNewSelectedTip: Boolean,
) {
    override fun toString(): String {
        return "AppCalendarDate(timeMills=$timeMills, selectable=$selectable, selected=$selected, isToday=$isToday, isRangeStarting=$isRangeStarting, isRangeEnding=$isRangeEnding, shouldNewSelectedTip=$shouldNewSelectedTip)"
    }
}
