/*
 * Shows a bottom sheet where the user picks a calendar date and a time of day, then reports both
 * as one epoch-millisecond value. CommonTimeSelectDialog wraps DialogContent in BottomSheetDialog.
 * DialogContent owns the selected date millis, hour, minute, displayed month and current mode, and
 * passes the same MutableState objects to the title bar, the body and the footer. In the body, two
 * TimeItem tabs switch the mode between the month calendar and the hour-minute picker, and each of
 * those writes back into the shared state. The confirm button stays disabled until date, hour and
 * minute are all set; its click merges them into one timestamp with seconds and milliseconds
 * cleared.
 */
package calendar

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import decoration.SheetDivider
import compose.paddingAllInt
import rangepicker.HourMinutePickerLayout
import app.dialog.BottomSheetDialog
import sheet.BottomSheetDialogScaffold
import theme.AppAlpha
import app.theme.AppTheme
import time.TimeUtils
import widget.CloseIconButton
import widget.appButtonLarge
import java.util.Calendar

/**
 * Runs the given callback; the default onCancel and the close button both go through it.
 */
private fun invokeCallback(callback: () -> Unit) {
    callback()
}

/**
 * Footer of the sheet: a divider above a large button. It reads all three states while composing,
 * so it recomposes and becomes enabled as soon as the last missing value is set.
 */
@Composable
private fun buildConfirmButton(
    label: String,
    selectedDate: MutableState<Long?>,
    selectedHour: MutableState<Int?>,
    selectedMinute: MutableState<Int?>,
    onConfirmClicked: (Long) -> Unit
) {
    Column {
        SheetDivider()
        val modifier = Modifier.paddingAllInt(16)
        // The button is only enabled once date, hour and minute are all chosen
        val isEnabled =
            selectedDate.value != null &&
            selectedHour.value != null &&
            selectedMinute.value != null
        // The click goes through emitSelectedTime, which checks the three values for null again
        // before calling onConfirmClicked.
        appButtonLarge(label, modifier, isEnabled) {
            emitSelectedTime(selectedDate, selectedHour, selectedMinute, onConfirmClicked)
        }
    }
}

/**
 * Combines the chosen day with the chosen hour and minute. The hour, minute, second and
 * millisecond in the date millis are overwritten, so a date that already carries a time still
 * yields the picked time. For example, hour 9 and minute 5 give that day at 09:05:00.000 in the
 * Calendar from TimeUtils.getCalendar. If any value is null it returns without calling the
 * callback. It never hides the sheet; the caller does that through shouldShow.
 */
private fun emitSelectedTime(
    selectedDate: MutableState<Long?>,
    selectedHour: MutableState<Int?>,
    selectedMinute: MutableState<Int?>,
    onConfirmClicked: (Long) -> Unit
) {
    val dateMillis = selectedDate.value ?: return
    val hour = selectedHour.value ?: return
    val minute = selectedMinute.value ?: return
    val calendar = TimeUtils.getCalendar(dateMillis)
    calendar.set(Calendar.HOUR_OF_DAY, hour)
    calendar.set(Calendar.MINUTE, minute)
    // Clearing seconds and milliseconds makes the result a whole minute, so no leftover from the
    // date millis carries through.
    calendar.set(Calendar.SECOND, 0)
    calendar.set(Calendar.MILLISECOND, 0)
    onConfirmClicked(calendar.timeInMillis)
}

/**
 * Body of the sheet. It is declared on ColumnScope so the picker area can use weight to fill the
 * height left between the header and the footer.
 */
@Composable
private fun ColumnScope.composeDateTimeContent(
    topContent: (@Composable () -> Unit)?,
    selectedDate: MutableState<Long?>,
    mode: MutableState<CalendarMode>,
    selectedHour: MutableState<Int?>,
    selectedMinute: MutableState<Int?>,
    dateRange: LongRange,
    currentMillis: Long,
    displayedMonth: MutableState<Calendar>
) {
    topContent?.invoke()
    val rowModifier = Modifier.paddingAllInt(16)
    Row(modifier = rowModifier, verticalAlignment = Alignment.CenterVertically) {
        val calendar = selectedDate.value?.let { TimeUtils.getCalendar(it) }
        val str = if (calendar != null) {
            // Calendar.MONTH counts from zero, hence the +1, and no part is zero-padded, so month
            // index 2 on day 5 ends in "-3-5".
            String.format(
                "%d-%d-%d",
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH)
            )
        } else {
            null
        }
        val flag = mode.value == CalendarMode.DATE
        val it3 = Modifier.weight(1.0f)
        // While str is null, TimeItem shows its placeholder text faded. Tapping the tab switches
        // to date mode.
        TimeItem(str, flag, it3, "选择日期", { mode.value = CalendarMode.DATE })
        // Both parts are padded to two digits: hour 9 and minute 5 give "09:05", hour 14 and
        // minute 30 give "14:30". It stays null until both are chosen.
        val it2 = if (selectedHour.value != null && selectedMinute.value != null) {
            val sb = StringBuilder()
            if (selectedHour.value!! < 10) {
                sb.append("0")
            }
            sb.append(selectedHour.value!!)
            sb.append(":")
            if (selectedMinute.value!! < 10) {
                sb.append("0")
            }
            sb.append(selectedMinute.value!!).toString()
        } else {
            null
        }
        val isTimeMode = mode.value == CalendarMode.HOUR_AND_MINUTE
        val it = Modifier
            .weight(1.0f)
            .padding(start = 8.dp, top = 0.dp, end = 0.dp, bottom = 0.dp)
        TimeItem(it2, isTimeMode, it, "选择时间", { mode.value = CalendarMode.HOUR_AND_MINUTE })
    }
    // The picker area takes the remaining height through weight and scrolls vertically when the
    // calendar is taller than that.
    val modifier2 = Modifier
        .padding(horizontal = 16.dp, vertical = 8.dp)
        .weight(1.0f)
        .verticalScroll(rememberScrollState())
    Box(modifier = modifier2, contentAlignment = Alignment.TopCenter) {
        when (mode.value) {
            CalendarMode.DATE -> {
                // Date mode passes the shared selectedDate and displayedMonth state straight to
                // the calendar list, so a pick there updates the date tab and the confirm button.
                calendarListContent(selectedDate, dateRange, Modifier, currentMillis, displayedMonth, true)
            }
            CalendarMode.HOUR_AND_MINUTE -> {
                val hourMinutePickerLayout = Modifier.align(Alignment.Center)
                // The picker gets no starting value unless both hour and minute are already set.
                val valueMs = if (selectedHour.value != null && selectedMinute.value != null) {
                    TimeUtils.hoursMinutesToMillis(selectedHour.value!!, selectedMinute.value!!)
                } else {
                    null
                }
                // The picker reports a time of day in milliseconds; split it back into hour and minute
                HourMinutePickerLayout(valueMs, hourMinutePickerLayout) { millis ->
                    selectedHour.value = (millis / 3600000L).toInt()
                    // For example, 34,500,000 ms gives hour 9, and the remainder of 2,100,000 ms
                    // gives minute 35, so 09:35.
                    selectedMinute.value = (millis % 3600000L / 60000L).toInt()
                }
            }
        }
    }
}

/**
 * A tappable tab with a minimum width of 88dp. It shows label when that is non-null; otherwise it
 * shows text at hint alpha. A selected tab gets the highlight background, a 1dp border and the
 * selected text style.
 */
@Composable
fun TimeItem(
    label: String?,
    isSelected: Boolean,
    modifier: Modifier = Modifier,
    text: String = "",
    onClicked: () -> Unit
) {
    val boxModifier = modifier
        .sizeIn(minWidth = 88.dp)
        .then(
            Modifier.background(
                if (isSelected) AppTheme.colors.background.highlight else AppTheme.colors.background.normal,
                RoundedCornerShape(4.dp)
            )
        )
        .let {
            if (isSelected) {
                it.border(1.dp, MaterialTheme.colors.j().copy(alpha = 0.4f), RoundedCornerShape(4.dp))
            } else {
                it
            }
        }
        .clickable(onClick = onClicked)
    Box(modifier = boxModifier, contentAlignment = Alignment.Center) {
        // The selected item is one dp shorter on each side to make room for its border
        val textModifier = Modifier.padding(horizontal = 0.dp, vertical = (if (isSelected) 7 else 8).dp)
        if (label != null) {
            val textStyle = if (isSelected) {
                MaterialTheme.typography.a().copy(color = MaterialTheme.colors.j())
            } else {
                MaterialTheme.typography.b().copy(color = MaterialTheme.colors.i())
            }
            Text(label, modifier = textModifier, style = textStyle)
        } else {
            val textStyle = if (isSelected) MaterialTheme.typography.a() else MaterialTheme.typography.b()
            Text(
                text,
                modifier = textModifier,
                style = textStyle.copy(color = MaterialTheme.colors.i().copy(alpha = AppAlpha.hint))
            )
        }
    }
}

/**
 * Public entry point. By default dateRange runs from currentMillis to Long.MAX_VALUE, onCancel
 * only calls setShouldShowToFalse, and onDismiss does nothing. Confirming only calls
 * onConfirmClicked with the combined millis.
 */
@Composable
fun CommonTimeSelectDialog(
    shouldShow: Boolean,
    setShouldShowToFalse: () -> Unit,
    initialDate: Long?,
    title: String,
    modifier: Modifier = Modifier,
    confirmText: String = "完成",
    currentMillis: Long = System.currentTimeMillis(),
    dateRange: LongRange = currentMillis..Long.MAX_VALUE,
    topContent: (@Composable () -> Unit)? = null,
    onDismiss: () -> Unit = { noOpAction() },
    onCancel: () -> Unit = { invokeCallback(setShouldShowToFalse) },
    onConfirmClicked: (Long) -> Unit
) {
    BottomSheetDialog(shouldShow, setShouldShowToFalse, modifier, onDismiss) {
        DialogContent(initialDate, currentMillis, dateRange, title, confirmText, topContent, onCancel, onConfirmClicked)
    }
}

private fun noOpAction() {
}

/**
 * All state is remembered with initialDate as the key. Passing a new initialDate therefore resets
 * the selection and sends the mode back to DATE. With a null initialDate, hour and minute start as
 * null and the displayed month comes from currentMillis.
 */
@Composable
private fun DialogContent(
    initialDate: Long?,
    currentMillis: Long = System.currentTimeMillis(),
    dateRange: LongRange = currentMillis..Long.MAX_VALUE,
    title: String = "",
    confirmText: String = "完成",
    topContent: (@Composable () -> Unit)? = null,
    onCancel: () -> Unit = { noOpAction() },
    onConfirmClicked: (Long) -> Unit = { ignoreTime(it) }
) {
    val selectedDate = remember(initialDate) { mutableStateOf(initialDate) }
    // The hour starts as the hour of day of initialDate, or null when there is no initial date;
    // the minute below works the same way.
    val selectedHour = remember(initialDate) {
        mutableStateOf<Int?>(null).apply {
            value = initialDate?.let { TimeUtils.getCalendar(it).get(Calendar.HOUR_OF_DAY) }
        }
    }
    val selectedMinute = remember(initialDate) {
        mutableStateOf<Int?>(null).apply {
            value = initialDate?.let { TimeUtils.getCalendar(it).get(Calendar.MINUTE) }
        }
    }
    // Holds the month the calendar shows, separate from the selected date, so the calendar can
    // show another month while the selection stays the same.
    val displayedMonth = remember(initialDate) { mutableStateOf(TimeUtils.getCalendar(initialDate ?: currentMillis)) }
    val mode = remember(initialDate) { mutableStateOf(CalendarMode.DATE) }
    BottomSheetDialogScaffold(
        header = {
            buildTitleBar(onCancel, title)
        },
        footer = {
            buildConfirmButton(confirmText, selectedDate, selectedHour, selectedMinute, onConfirmClicked)
        }
    ) {
        composeDateTimeContent(topContent, selectedDate, mode, selectedHour, selectedMinute, dateRange, currentMillis, displayedMonth)
    }
}

/**
 * Default confirm action; it discards the time.
 */
private fun ignoreTime(time: Long) {
}

/**
 * Title bar with the close button at the start. The title fills the width and is centred with 52dp
 * padding on both sides, so it stays centred and leaves room for the close button.
 */
@Composable
private fun buildTitleBar(
    onCancel: () -> Unit,
    title: String
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 4.dp, top = 8.dp, end = 4.dp, bottom = 0.dp)
    ) {
        CloseIconButton { invokeCallback(onCancel) }
        Text(
            text = title,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 52.dp, vertical = 8.dp)
                .align(Alignment.CenterStart),
            textAlign = TextAlign.Center,
            color = MaterialTheme.colors.i(),
            style = AppTheme.typography.title
        )
    }
}
