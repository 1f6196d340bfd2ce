/*
 * Holds one hour and minute pair as two plain integers.
 */
package rangepicker

data class HourMinuteRangePickerData(
    val hour: Int,
    val minute: Int,
)
