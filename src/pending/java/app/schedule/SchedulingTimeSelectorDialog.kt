/*
 * Shows a bottom-sheet dialog where the user picks a date and a time of day, then returns one
 * epoch-millisecond value built from both. SchedulingTimeSelectorDialog only wraps DialogContent
 * in BottomSheetDialog. DialogContent keeps the date, hour, minute and active tab as Compose state
 * keyed on initialTime, so a new initialTime resets all four. Two tabs switch the body between
 * SchedulingDatePicker and HourMinutePickerLayout, and each picker writes back into that state
 * through a callback. On confirm, the date's day is merged with the chosen hour and minute, and
 * seconds and milliseconds are cleared.
 */
package app.schedule

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import calendar.CalendarMode
import calendar.TimeSelectorTab
import app.dialog.BottomSheetDialog
import dialog.BottomSheetDialogScaffold
import divider.AppDivider
import rangepicker.HourMinutePickerLayout
import spacing.horizontalPadding
import app.theme.AppTheme
import time.TimeUtils
import app.button2.AppButton
import widget.CloseButton
import java.util.Calendar

/**
 * dateRange defaults to currentTime through Long.MAX_VALUE and only reaches the date picker.
 * onCancel by default just hides the sheet through setShouldShowToFalse. onDismiss is passed
 * straight to BottomSheetDialog.
 */
@Composable
fun SchedulingTimeSelectorDialog(
    shouldShow: Boolean,
    setShouldShowToFalse: () -> Unit,
    userId: String,
    initialTime: Long?,
    title: String,
    modifier: Modifier = Modifier,
    confirmText: String = "完成",
    currentTime: Long = System.currentTimeMillis(),
    dateRange: LongRange = LongRange(currentTime, Long.MAX_VALUE),
    onDismiss: () -> Unit = {},
    onCancel: () -> Unit = { setShouldShowToFalse() },
    onConfirmClicked: (Long) -> Unit,
) {
    BottomSheetDialog(shouldShow, setShouldShowToFalse, modifier, onDismiss) {
        DialogContent(
            userId,
            initialTime,
            currentTime,
            dateRange,
            title,
            confirmText,
            onCancel,
            onConfirmClicked
        )
    }
}

@Composable
private fun DialogContent(
    userId: String,
    initialTime: Long?,
    currentTime: Long = System.currentTimeMillis(),
    dateRange: LongRange = LongRange(currentTime, Long.MAX_VALUE),
    title: String = "",
    confirmText: String = "完成",
    onCancel: () -> Unit = {},
    onConfirmClicked: (Long) -> Unit = {},
) {
    // Holds the full millis of the chosen day, including its time of day; at confirm only its
    // year, month and day survive.
    var date by remember(initialTime) { mutableStateOf(initialTime) }

    var hour by remember(initialTime) {
        // Seeds the hour from initialTime, or null when there is none; for example, an initialTime
        // at 14:05 local gives hour 14, and the block below gives minute 5.
        mutableStateOf<Int?>(null).apply {
            value = initialTime?.let {
                TimeUtils.getCalendar(it).get(Calendar.HOUR_OF_DAY)
            }
        }
    }

    var minute by remember(initialTime) {
        mutableStateOf<Int?>(null).apply {
            value = initialTime?.let {
                TimeUtils.getCalendar(it).get(Calendar.MINUTE)
            }
        }
    }

    // The dialog always opens on the date tab, and it falls back to it whenever initialTime
    // changes.
    var mode by remember(initialTime) { mutableStateOf(CalendarMode.DATE) }

    // Only the selected date's millis are copied; the other fields of SelectorState are ignored.
    fun bindStateToValue(state: SelectorState) {
        date = state.selectedDate.millis
    }

    // The picker reports the time of day in milliseconds
    fun setHourAndMinute(l: Long) {
        // For example, l = 52_200_000 gives hour 14, and the remainder 1_800_000 / 60_000 gives
        // minute 30; leftover seconds are dropped.
        hour = (l / 3600_000L).toInt()
        minute = ((l % 3600_000L) / 60_000L).toInt()
    }

    BottomSheetDialogScaffold(
        topBar = {
            Box(Modifier.fillMaxWidth().padding(start = 4.dp, top = 8.dp, end = 4.dp, bottom = 0.dp)) {
                CloseButton { onCancel() }
                Text(
                    title,
                    Modifier.fillMaxWidth().padding(horizontal = 52.dp, vertical = 8.dp).align(Alignment.CenterStart),
                    color = MaterialTheme.colors.primaryVariant,
                    textAlign = TextAlign.Center,
                    style = AppTheme.typography.title
                )
            }
        },
        bottomBar = {
            Column {
                AppDivider()
                // The third argument is true only when date, hour and minute are all set. The
                // click handler still re-checks each one and returns without calling
                // onConfirmClicked if any is null.
                AppButton(
                    confirmText,
                    Modifier.horizontalPadding(16),
                    date != null && hour != null && minute != null,
                ) {
                    val finalDate = date ?: return@AppButton

                    val finalHour = hour ?: return@AppButton

                    val finalMinute = minute ?: return@AppButton

                    // For example, a date at 09:47:12.345 with hour 14 and minute 30 yields that
                    // same day at 14:30:00.000.
                    val calendar = TimeUtils.getCalendar(finalDate)
                    calendar.set(Calendar.HOUR_OF_DAY, finalHour)
                    calendar.set(Calendar.MINUTE, finalMinute)
                    calendar.set(Calendar.SECOND, 0)
                    calendar.set(Calendar.MILLISECOND, 0)

                    onConfirmClicked(calendar.timeInMillis)
                }
            }
        },
    ) {
        Row(Modifier.horizontalPadding(16), verticalAlignment = Alignment.CenterVertically) {
            // Calendar.MONTH is zero-based, hence the +1. Fields are not zero-padded, so March 5
            // shows month 3 and day 5 as "3" and "5".
            val dateText = date?.let { TimeUtils.getCalendar(it) }?.let {
                String.format(
                    "%d-%d-%d",
                    it.get(Calendar.YEAR),
                    it.get(Calendar.MONTH) + 1,
                    it.get(Calendar.DAY_OF_MONTH)
                )
            }
            // The tab is selected while mode is DATE, and clicking it switches the body to the
            // date picker.
            TimeSelectorTab(
                dateText,
                mode == CalendarMode.DATE,
                Modifier.weight(1f),
                "选择日期"
            ) {
                mode = CalendarMode.DATE
            }

            // Zero-padded "HH:mm" once both hour and minute are chosen
            val timeText = if (hour != null && minute != null) {
                val builder = StringBuilder()
                // For example, hour 9 and minute 5 give "09:05", and hour 14 and minute 30 give
                // "14:30".
                if (hour!! < 10) {
                    builder.append("0")
                }
                builder.append(hour!!)
                builder.append(":")
                if (minute!! < 10) {
                    builder.append("0")
                }
                builder.append(minute!!).toString()
            } else {
                null
            }
            TimeSelectorTab(
                timeText,
                mode == CalendarMode.HOUR_AND_MINUTE,
                Modifier.weight(1f).padding(start = 8.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                "选择时间"
            ) {
                mode = CalendarMode.HOUR_AND_MINUTE
            }
        }

        // weight(1f) gives the picker area the height left between the tabs and the bottom bar,
        // and it scrolls if the picker is taller.
        Box(
            Modifier
                .padding(horizontal = 16.dp, vertical = 8.dp)
                .weight(1f)
                .verticalScroll(rememberScrollState()),
            contentAlignment = Alignment.TopCenter
        ) {
            when (mode) {
                CalendarMode.DATE -> {
                    // The current date and dateRange go in, and each selection flows back through
                    // bindStateToValue.
                    SchedulingDatePicker(userId, date, dateRange, ::bindStateToValue)
                }

                CalendarMode.HOUR_AND_MINUTE -> {
                    // The picker works in milliseconds since midnight: it gets the current hour
                    // and minute converted by hourMinuteToMillis, or null when either is unset,
                    // and it reports back through setHourAndMinute.
                    HourMinutePickerLayout(
                        if (hour != null && minute != null) {
                            TimeUtils.hourMinuteToMillis(hour!!, minute!!)
                        } else {
                            null
                        },
                        Modifier.align(Alignment.Center)
                    ) {
                        setHourAndMinute(it)
                    }
                }
            }
        }
    }
}
