/*
 * Renders a month row and a day row, each with previous and next arrows. Every arrow calls select
 * with the stepped value. select clamps month and day into the allowed range and reports a copy of
 * selectedDate through onDateSelected; year and hour never change. The display moves only once the
 * caller passes the reported date back as selectedDate.
 */
package datepicker

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.theme.AppTheme
import java.util.Calendar

/** A date the picker shows and returns: [month] 1 to 12, [day] from 1, [hour] 0 to 23. */
data class PickerDate(val year: Int, val month: Int, val day: Int, val hour: Int)

/**
 * Picks a month and a day of [selectedDate]'s year between [minDate] and [maxDate], one step at a
 * time (‹ and › beside each); every change goes to [onDateSelected]. The almanac and lunar lines
 * the callers may ask for are not shown.
 */
@Composable
fun DatePicker(
    selectedDate: PickerDate,
    minDate: PickerDate,
    maxDate: PickerDate,
    @Suppress("UNUSED_PARAMETER") showAlmanac: Boolean = false,
    @Suppress("UNUSED_PARAMETER") showLunarInBottom: Boolean = false,
    onDateSelected: (PickerDate) -> Unit,
) {
    /**
     * Returns the number of days in a 1-based month of selectedDate's year. clear() resets every
     * field so the current time does not leak in, and month - 1 converts to Calendar's 0-based
     * months. For example, month 2 of 2024 gives 29.
     */
    fun daysIn(month: Int) = Calendar.getInstance().run {
        clear()
        set(selectedDate.year, month - 1, 1)
        getActualMaximum(Calendar.DAY_OF_MONTH)
    }

    fun select(month: Int, day: Int) {
        val atMinYear = selectedDate.year == minDate.year
        val atMaxYear = selectedDate.year == maxDate.year
        // The month is bounded below by minDate's month only in minDate's year, and above by
        // maxDate's month only in maxDate's year.
        val m = month.coerceIn(if (atMinYear) minDate.month else 1, if (atMaxYear) maxDate.month else 12)
        val first = if (atMinYear && m == minDate.month) minDate.day else 1
        // The day is then clamped into the month's valid range, which needs first ≤ last. Stepping
        // the month back from 31 March 2024 gives 29 February. With a minDate of 15 March,
        // stepping the day back from 15 stays at 15.
        val last = if (atMaxYear && m == maxDate.month) minOf(maxDate.day, daysIn(m)) else daysIn(m)
        onDateSelected(selectedDate.copy(month = m, day = day.coerceIn(first, last)))
    }
    Column(Modifier.fillMaxWidth().padding(vertical = 16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Stepper("${selectedDate.month}月", { select(selectedDate.month - 1, selectedDate.day) }, { select(selectedDate.month + 1, selectedDate.day) })
        Stepper("${selectedDate.day}日", { select(selectedDate.month, selectedDate.day - 1) }, { select(selectedDate.month, selectedDate.day + 1) })
    }
}

@Composable
private fun Stepper(text: String, onPrevious: () -> Unit, onNext: () -> Unit) {
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically) {
        Text("‹", Modifier.clickable(onClick = onPrevious).padding(horizontal = 24.dp), style = AppTheme.text.h6)
        Text(text, style = AppTheme.text.subtitle1)
        Text("›", Modifier.clickable(onClick = onNext).padding(horizontal = 24.dp), style = AppTheme.text.h6)
    }
}
