/*
 * Busy days are kept as a set of day-start timestamps in local state. The set is rebuilt whenever
 * the caller passes a new list. The days of the viewed month are derived on each recomposition
 * from that set.
 */
package pickerkit

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.button2.AppButtonLarge
import app.dialog.dialogDefaultTopBar
import app.schedule.OrderInfoShownMode
import app.schedule.ScheduleCalendar
import app.schedule.SellerScheduleCalendarData
import app.schedule.ui.MonthSelector
import time.TimeUtils
import java.util.Calendar

/**
 * The busy-day editor: a month of days within [selectableRange], a tap marks or unmarks a day busy, confirm hands back
 * the busy days' midnights. Written from its caller (the schedule page's editor sheet).
 */
@Composable
fun BusyDayPicker(
    initialTsMillis: Long,
    title: String,
    busyDayTsMillisList: List<Long>,
    selectableRange: LongRange,
    onConfirm: (List<Long>) -> Unit,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier,
    footer: (@Composable () -> Unit)? = null,
) {
    // Keyed by the list, so a new list from the caller discards local marks. Normalising to day
    // starts makes taps, which carry day starts, match.
    val busy = remember(busyDayTsMillisList) { mutableStateOf(busyDayTsMillisList.map { TimeUtils.getStartOfDay(it) }.toSet()) }
    // Unkeyed, so the viewed month survives a new busy list.
    val month = remember { mutableStateOf(TimeUtils.getCalendar(initialTsMillis)) }
    Column(modifier.fillMaxWidth()) {
        dialogDefaultTopBar(title = title, onClose = onDismiss)
        MonthSelector(Modifier.fillMaxWidth(), selectableRange, month) {}
        val first = TimeUtils.getStartOfMonth(month.value.timeInMillis)
        val days = (0 until month.value.getActualMaximum(Calendar.DAY_OF_MONTH)).map {
            // Month start plus n days plus one hour, then cut to the day start. The hour keeps a
            // 23-hour DST day from landing on the previous date: n = 2 gives the 3rd's midnight.
            val day = TimeUtils.getStartOfDay(first + it * 86_400_000L + 3_600_000L)
            SellerScheduleCalendarData(day, day in busy.value, null, null, null)
        }
        // Today is drawn as the range's first millisecond.
        ScheduleCalendar(
            scheduleCalendarDataList = days,
            todayTsMillis = selectableRange.first,
            selectableDaysTsMillisRange = selectableRange,
            viewedMonth = month.value,
            selectedDayTsMillis = null,
            orderInfoShownMode = OrderInfoShownMode.SHOW_NOTHING,
            showPrices = false,
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
            onDayTap = { item ->
                val day = item.data.tsMillis
                busy.value = if (day in busy.value) busy.value - day else busy.value + day
            },
        )
        // The optional footer sits between the calendar and the confirm button.
        footer?.invoke()
        // The list comes back in the set's insertion order, not sorted.
        AppButtonLarge(text = "完成", modifier = Modifier.padding(12.dp), onClick = { onConfirm(busy.value.toList()) })
    }
}
