/*
 * Sealed base for calendar entries, keyed by a millisecond timestamp.
 */
package app.schedule

sealed class CalendarData(open val tsMillis: Long)
