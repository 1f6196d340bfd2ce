/*
 * Lists the two modes, DATE or HOUR_AND_MINUTE, that calendar code can switch between.
 */
package calendar

enum class CalendarMode {
    DATE,
    HOUR_AND_MINUTE,
}
