/*
 * Two-value setting that RangeDatePickerDialog passes on to RangeDateSelectorLayout, defaulting to
 * START.
 */
package rangepicker

enum class Alignment {
    START, END
}
