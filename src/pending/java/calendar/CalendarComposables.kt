/*
 * Defines composable lambdas. One is empty. The other builds sample selection state from the
 * current time and passes it to MultiSelectCalendarLayout on the theme background.
 */
package calendar

import androidx.compose.foundation.background
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import app.theme.AppTheme
import time.TimeUtils

/**
 * The sample list holds 17 timestamps: now, offsets of 4 to 9 days ((i + 4) for i 0 to 5) and
 * offsets of 20 to 29 days, at 86,400,000 ms per day. The range goes in as a plain value, while
 * selectedDate goes in as state.
 */
object CalendarComposables {

    /**
     * Empty content, usable wherever a composable slot needs a no-op.
     */
    val calendarLambda1: @Composable () -> Unit = {}

    // Sample selection: days 4-9 and 20-29 after today
    private val calendarLambda2: @Composable () -> Unit = {
        val defaultSelectedTimestamp = System.currentTimeMillis()
        val dateList = mutableStateListOf(defaultSelectedTimestamp)
        repeat(6) { i ->
            dateList.add(defaultSelectedTimestamp + (i + 4) * 86400000L)
        }
        repeat(10) { i ->
            dateList.add(defaultSelectedTimestamp + (i + 20) * 86400000L)
        }
        val dateRange = mutableStateOf(
            LongRange(
                defaultSelectedTimestamp,
                TimeUtils.addMonths(defaultSelectedTimestamp, 6)
            )
        )
        val selectedDate = mutableStateOf(TimeUtils.getCalendar(defaultSelectedTimestamp))
        MultiSelectCalendarLayout(
            dateList,
            dateRange.value,
            Modifier.background(AppTheme.colors.background),
            defaultSelectedTimestamp,
            selectedDate
        )
    }
}
