/*
 * A bottom-sheet dialog for picking a date and a time of day, which reports one combined timestamp
 * in milliseconds. The dialog holds three pieces of state: the selected date-time, the hour and
 * the minute. Two header items switch between a calendar view (CalendarSelectorBlock) and an
 * hour/minute picker, and each view writes its result back into that state. Confirm merges the
 * chosen day with the chosen hour and minute, then passes the result to onConfirmClicked.
 * Dismissal is reported through setShouldShowToFalse.
 */
package pritenex.ui

import android.annotation.SuppressLint
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.button2.AppButtonLarge as appButtonLarge
import app.dialog.BottomSheetDialog
import dialog.BottomSheetDialogScaffold
import app.theme.AppTheme
import app.ui.spacer.FilledWeakSpacer
import calendar.CalendarLayout
import calendar.CalendarMode
import calendar.timeItem
import common.CommonStrings
import compose.paddingAllInt
import compose.withAlpha
import pritenex.PriteNexStrings
import rangepicker.HourMinutePickerLayout
import time.TimeUtils
import java.util.Calendar

/**
 * Wraps CalendarLayout so that a picked day goes to onSelect with seconds and milliseconds
 * cleared. The selection state is keyed on startDate, so when the parent stores the reported value
 * and passes it back as startDate, the state is rebuilt with that value. The effect then fires
 * once more with an already-truncated value, and the loop settles.
 */
@Composable
private fun CalendarSelectorBlock(
    startDate: Long? = null,
    initDate: Long? = null,
    minValueInMs: Long = System.currentTimeMillis(),
    dateRange: LongRange = LongRange(minValueInMs, Long.MAX_VALUE),
    onSelect: (Long) -> Unit = {},
) {
    // Recreated whenever startDate changes, so the caller's value always wins over a day picked
    // earlier.
    val selectedDate = remember(startDate) { mutableStateOf(startDate) }

    // Reports the selected day with seconds and milliseconds cut off
    LaunchedEffect(selectedDate.value) {
        val date = selectedDate.value
        if (date != null) {
            val calendar = TimeUtils.getCalendar(date)
            calendar.set(Calendar.SECOND, 0)
            calendar.set(Calendar.MILLISECOND, 0)
            onSelect(calendar.timeInMillis)
        }
    }

    // The calendar opens on the month of startDate, or on the month of minValueInMs when startDate
    // is null.
    val displayedMonth = remember(startDate) {
        mutableStateOf(TimeUtils.getCalendar(startDate ?: minValueInMs))
    }

    // Tracks whether the initDate effect has run before. On the first run a null initDate leaves
    // the selection as it is. A later change back to null clears the selection.
    val initDateSeen = remember { mutableStateOf(false) }
    LaunchedEffect(initDate) {
        if (initDate != null || initDateSeen.value) {
            selectedDate.value = initDate
            if (initDate != null) {
                displayedMonth.value = TimeUtils.getCalendar(initDate)
            }
        }
        initDateSeen.value = true
    }

    // Both selectedDate and displayedMonth are passed as state objects rather than as plain
    // values.
    CalendarLayout(
        selectedDate,
        dateRange,
        minValueInMs = minValueInMs,
        displayedMonth = displayedMonth,
        selectable = true,
    )
}

/**
 * Holds the dialog state and builds the sheet. The default date-time is minValueInMs plus 7 × 24 ×
 * 3600 × 1000 = 604,800,000 ms, which is one week. The default hour is the hour of minValueInMs,
 * and the default minute is 0. The product is computed in Long because of the 1000L factor.
 */
@SuppressLint("SimpleDateFormat")
@Composable
fun PriteNexOpenTimeSelectorDialog(
    startTimeInMs: Long?,
    minValueInMs: Long = System.currentTimeMillis(),
    dateRange: LongRange = LongRange(minValueInMs, Long.MAX_VALUE),
    onConfirmClicked: (timeInMs: Long) -> Unit,
    setShouldShowToFalse: () -> Unit,
) {
    val selectedDateTimeMs = remember(startTimeInMs) {
        mutableStateOf(startTimeInMs ?: (minValueInMs + (7 * 24 * 3600 * 1000L)))
    }

    // With a start time given, the hour and minute are read from it. Otherwise they come from the
    // minimum value's hour and a zero minute, so the default is not the exact moment one week
    // ahead.
    val selectedHour = remember(startTimeInMs) {
        mutableStateOf<Int?>(
            if(startTimeInMs != null){
                TimeUtils.getCalendar(startTimeInMs).get(Calendar.HOUR_OF_DAY)
            } else {
                TimeUtils.getHourAndMinute(minValueInMs).first
            }
        )
    }

    val selectedMinute = remember(startTimeInMs) {
        mutableStateOf<Int?>(
            if(startTimeInMs != null){
                TimeUtils.getCalendar(startTimeInMs).get(Calendar.MINUTE)
            } else {
                0
            }
        )
    }

    // Each new startTimeInMs reopens the dialog on the date view.
    val calendarMode = remember(startTimeInMs){ mutableStateOf(CalendarMode.DATE) }


    // show is fixed at true, so the caller decides whether this composable is present at all.
    // Confirm only calls onConfirmClicked and does not call setShouldShowToFalse.
    BottomSheetDialog(
        show = true,
        onDismiss = setShouldShowToFalse,
    ) {
            BottomSheetDialogScaffold(
                topBar = {},
                bottomBar = {
                    Column {

                        FilledWeakSpacer()

                        appButtonLarge(
                            text = stringResource(CommonStrings.confirm),
                            modifier = Modifier
                                .paddingAllInt(16),
                            enabled = selectedDateTimeMs.value != null && selectedHour.value != null && selectedMinute.value != null,
                            onClick = {
                                val dateTime = selectedDateTimeMs.value

                                val hour = selectedHour.value
                                if(hour != null){
                                    // The hour and minute are read inside the click handler, so
                                    // the values used are the ones current at the time of the tap.
                                    val minute = selectedMinute.value

                                    if(minute != null){

                                        // Keeps the year, month and day of the selected date and
                                        // replaces the rest. For example, a stored value on some
                                        // day at 09:37:12 with hour 14 and minute 5 becomes
                                        // 14:05:00.000 on that same day.
                                        val currentDate = TimeUtils.getCalendar(dateTime)!!

                                        currentDate.apply {
                                            set(Calendar.HOUR_OF_DAY, hour)
                                            set(Calendar.MINUTE, minute)
                                            set(Calendar.SECOND, 0)
                                            set(Calendar.MILLISECOND, 0)
                                        }

                                        onConfirmClicked(currentDate.timeInMillis)
                                    }
                                }
                            },
                        )
                    }
                },
            ) {

                    // The number 7 filled into the tip matches the one-week offset used for the
                    // default date.
                    Text(
                        text = stringResource(PriteNexStrings.openTimeTip, 7),
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(start = 12.dp, top = 8.dp, end = 12.dp, bottom = 8.dp)
                            .background(
                                color = MaterialTheme.colorScheme.primary.withAlpha(0.04f),
                                shape = RoundedCornerShape(4.dp),
                            )
                            .paddingAllInt(8),
                        color = MaterialTheme.colorScheme.onSurface.withAlpha(AppTheme.textAlphaOnBackground.secondary),
                        style = AppTheme.text.caption,
                    )

                    Row(
                        modifier = Modifier.paddingAllInt(16),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {

                        // Calendar.MONTH counts from zero, hence the + 1. Fields are not
                        // zero-padded, so the fifth of March shows as year-3-5.
                        timeItem(
                            text = TimeUtils.getCalendar(selectedDateTimeMs.value)?.let {
                                String.format(
                                    "%d-%d-%d",
                                    it.get(Calendar.YEAR),
                                    it.get(Calendar.MONTH) + 1,
                                    it.get(Calendar.DAY_OF_MONTH),
                                )
                            },
                            isSelected = calendarMode.value == CalendarMode.DATE,
                            modifier = Modifier.weight(1f),
                            label = stringResource(PriteNexStrings.dateLabel),
                            onClicked ={
                                calendarMode.value = CalendarMode.DATE
                            }
                        )

                        // Pads the hour and minute to two digits each. For example, hour 9 and
                        // minute 5 give "09:05". If either value is null, the item gets no text.
                        timeItem(
                            text = if(selectedHour.value != null && selectedMinute.value != null){
                                buildString {
                                    if(selectedHour.value!! < 10){
                                        append("0")
                                    }
                                    append(selectedHour.value!!)

                                    append(":")

                                    if(selectedMinute.value!! < 10){
                                        append("0")
                                    }
                                    append(selectedMinute.value!!)
                                }
                            }else{
                                null
                            },
                            isSelected = calendarMode.value == CalendarMode.HOUR_AND_MINUTE,
                            modifier = Modifier
                                .weight(1f)
                                .padding(start = 8.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                            label = stringResource(PriteNexStrings.timeLabel),
                            onClicked ={
                                calendarMode.value = CalendarMode.HOUR_AND_MINUTE
                            }
                        )
                    }

                    // weight(1f) gives the picker area the space left under the header, and
                    // verticalScroll lets a tall calendar scroll inside it.
                    Box(
                        modifier = Modifier
                            .padding(horizontal = 16.dp, vertical = 8.dp)
                            .weight(1f)
                            .verticalScroll(rememberScrollState()),
                        contentAlignment = Alignment.TopCenter,
                    ) {
                        when(calendarMode.value){

                            CalendarMode.DATE -> {
                                // Receives the full date-time as startDate, so each onSelect write
                                // recreates the block's selection state from the new value.
                                CalendarSelectorBlock(
                                    startDate = selectedDateTimeMs.value,
                                    minValueInMs = minValueInMs,
                                    dateRange = dateRange,
                                    onSelect = {
                                        selectedDateTimeMs.value = it
                                    },
                                )
                            }

                            CalendarMode.HOUR_AND_MINUTE -> {
                                // The picker works in milliseconds since midnight. The callback
                                // splits the value back into parts: 52,200,000 / 3,600,000 = 14
                                // hours, and the remainder 1,800,000 / 60,000 = 30 minutes, which
                                // gives 14:30.
                                HourMinutePickerLayout(
                                    initialTime = if(selectedHour.value != null && selectedMinute.value != null){
                                        TimeUtils.hoursMinutesToMillis(
                                            hours = selectedHour.value!!,
                                            minutes = selectedMinute.value!!,
                                        )
                                    } else {
                                        null
                                    },
                                    modifier = Modifier.align(Alignment.Center),
                                    onSelectedChanged = {
                                        selectedHour.value = (it / (3600 * 1000L)).toInt()
                                        selectedMinute.value = ((it % (3600 * 1000L)) / (60 * 1000L)).toInt()
                                    },
                                )
                            }
                        }
                    }
            }
    }
}
