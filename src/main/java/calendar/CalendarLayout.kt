/*
 * Provides the pieces of a date-and-time sheet: a month calendar whose state lives in caller-owned
 * MutableStates, and an outlined field for each of the sheet's two values. CalendarLayout reads
 * and writes the shown month and the selected day through those states, so the caller sees changes
 * without callbacks.
 */
package calendar

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.interaction.clickableHuajia
import app.schedule.OrderInfoShownMode
import app.schedule.ScheduleCalendar
import app.theme.AppTheme
import time.TimeUtils
import java.util.Calendar

/** A month of days to pick one from: the shown month switches within [dateRange], a tap selects a selectable day. */
@Composable
fun CalendarLayout(
    selectedDate: MutableState<Long?>,
    dateRange: LongRange,
    minValueInMs: Long,
    displayedMonth: MutableState<Calendar>,
    selectable: Boolean,
) {
    Column(Modifier.fillMaxWidth()) {
        // A month switch shifts the shown month's time by one month and wraps it in a new
        // Calendar, so the state gets a fresh object and recomposes; the arrow flags compare the
        // shown month with the range's two ends.
        SwitchMonthLayout(
            currentMonthCalendar = displayedMonth.value,
            onClickPrevious = { displayedMonth.value = TimeUtils.getCalendar(TimeUtils.addMonths(displayedMonth.value.timeInMillis, -1)) },
            onClickNext = { displayedMonth.value = TimeUtils.getCalendar(TimeUtils.addMonths(displayedMonth.value.timeInMillis, 1)) },
            canShowPrevious = TimeUtils.isMonthAfter(displayedMonth.value.timeInMillis, dateRange.first),
            canShowNext = TimeUtils.isMonthAfter(dateRange.last, displayedMonth.value.timeInMillis),
            showArrows = true,
        )
        // Used only as a day picker, with no schedule data, prices or order info; the selectable
        // span starts at the start of dateRange's first day, so a range starting mid-day still
        // lets that day be tapped.
        ScheduleCalendar(
            scheduleCalendarDataList = emptyList(),
            todayTsMillis = minValueInMs,
            selectableDaysTsMillisRange = TimeUtils.getStartOfDay(dateRange.first)..dateRange.last,
            viewedMonth = displayedMonth.value,
            selectedDayTsMillis = selectedDate.value,
            orderInfoShownMode = OrderInfoShownMode.SHOW_NOTHING,
            showPrices = false,
            onDayTap = if (selectable) { day -> selectedDate.value = day.data.tsMillis } else null,
        )
    }
}

/** One of the time sheet's two fields: its label over its value, outlined while it is the one being picked. */
@Composable
fun timeItem(
    text: String?,
    isSelected: Boolean,
    modifier: Modifier = Modifier,
    label: String,
    onClicked: () -> Unit,
) {
    Surface(
        modifier = modifier.clickableHuajia(label = label, onClick = onClicked),
        shape = RoundedCornerShape(4.dp),
        border = BorderStroke(1.dp, if (isSelected) MaterialTheme.colors.primary else AppTheme.colors.onSurface.copy(alpha = 0.1f)),
    ) {
        Column(Modifier.padding(8.dp)) {
            Text(text = label, style = AppTheme.text.caption)
            // A null value shows as an empty line, which keeps the field's height before anything
            // is picked.
            Text(text = text ?: "", style = AppTheme.text.body1)
        }
    }
}
