/*
 * Draws a wheel-style date picker with year, month, day and optional hour columns, each bounded by
 * startingDate and endingDate. TimePickerLayout keeps the selection in remembered state and builds
 * each column's items with the build* helpers inside derivedStateOf, so the month, day and hour
 * lists are rebuilt when the selection changes. Each helper narrows its range only when the higher
 * fields match a bound. On a year, month or day pick, clampSelectedDate pulls the lower fields
 * back into range, then the result is stored and passed to onSelectedChanged.
 */
package rangepicker

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.netease.huajia.R
import app.theme.AppTheme
import app.theme.GreyAlphaRelatedToOnSurface
import time.TimeUtils
import rangepicker.DefaultVerticalTimeDragSelectorScaffold as defaultScaffold
import rangepicker.VerticalTimeDragSelector as pickerWindow

/**
 * Reads selectedState.value so that, when called inside derivedStateOf, the month list is derived
 * again whenever the selected date changes.
 */
private fun monthItemsOf(
    selectedState: MutableState<TimePickerLayoutData>,
    startingDate: TimePickerLayoutData,
    endingDate: TimePickerLayoutData,
    unit: String
): List<SelectorItem> {
    return buildMonths(selectedState.value, startingDate, endingDate, unit)
}

/**
 * Same pattern as monthItemsOf; the day list depends on both the selected year and the selected
 * month.
 */
private fun dayItemsOf(
    selectedState: MutableState<TimePickerLayoutData>,
    startingDate: TimePickerLayoutData,
    endingDate: TimePickerLayoutData,
    unit: String
): List<SelectorItem> {
    return buildDays(selectedState.value, startingDate, endingDate, unit)
}

/**
 * When the hour column is hidden this returns an empty list, so no hour items are built.
 */
private fun hourItemsOf(
    showHourSelector: Boolean,
    selectedState: MutableState<TimePickerLayoutData>,
    startingDate: TimePickerLayoutData,
    endingDate: TimePickerLayoutData,
    unit: String
): List<SelectorItem> {
    if (!showHourSelector) return emptyList()
    return buildHours(selectedState.value, startingDate, endingDate, unit)
}

/**
 * The selected item (isRowLayout true) shows its value in body1 with the unit as a smaller caption
 * nudged 1dp down; other items join value and unit into one caption drawn at reduced alpha.
 */
@Composable
private fun ColumnItemLayout(
    modifier: Modifier = Modifier,
    isRowLayout: Boolean,
    item: SelectorItem
) {
    if (isRowLayout) {
        Row(
            modifier = modifier,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = item.value,
                style = AppTheme.text.body1,
                textAlign = TextAlign.Center,
                color = MaterialTheme.colorScheme.onSurface
            )
            Text(
                text = item.unit,
                modifier = Modifier.offset(y = 1.dp),
                style = AppTheme.text.caption,
                textAlign = TextAlign.Center,
                color = MaterialTheme.colorScheme.onSurface
            )
        }
    } else {
        Box(modifier = modifier) {
            Text(
                text = item.value + item.unit,
                style = AppTheme.text.caption,
                textAlign = TextAlign.Center,
                color = MaterialTheme.colorScheme.onSurface.copy(alpha = GreyAlphaRelatedToOnSurface.a4)
            )
        }
    }
}

// Moves month, day and (optionally) hour to the first allowed value when the current one
// falls outside the range between startingDate and endingDate.
private fun clampSelectedDate(
    showHourSelector: Boolean,
    targetDate: TimePickerLayoutData,
    startingDate: TimePickerLayoutData,
    endingDate: TimePickerLayoutData
): TimePickerLayoutData {
    var clamped = targetDate
    // Order matters: days are built from the already clamped month and hours from the clamped day.
    // Example: with range 2023-03-15 to 2024-02-10, picking year 2023 from 2024-01-31 gives months
    // 3..12, so month 1 becomes 3; days are then 15..31, so 31 stays.
    val months = buildMonths(clamped, startingDate, endingDate, "")
    // The isNotEmpty guard leaves the field as is when no value is allowed; otherwise the first
    // item is the lowest allowed value, since every build* list is ascending.
    if (months.isNotEmpty() && months.all { it.id != clamped.month }) {
        clamped = clamped.copy(month = months[0].id)
    }
    // Units are passed as "" because only the ids are compared here.
    val days = buildDays(clamped, startingDate, endingDate, "")
    if (days.isNotEmpty() && days.all { it.id != clamped.day }) {
        clamped = clamped.copy(day = days[0].id)
    }
    if (showHourSelector) {
        val hours = buildHours(clamped, startingDate, endingDate, "")
        if (hours.isNotEmpty() && hours.all { it.id != clamped.hour }) {
            clamped = clamped.copy(hour = hours[0].id)
        }
    }
    return clamped
}

/**
 * Covers the whole month, from 1 to TimeUtils.getDaysInMonth, cut to startingDate.day when year
 * and month equal the start's, and to endingDate.day when they equal the end's. Example: with an
 * end of 2024-02-10, selecting 2024-02 gives 1..10. If the start day is past the end day, the
 * range is empty.
 */
private fun buildDays(
    selectedDate: TimePickerLayoutData,
    startingDate: TimePickerLayoutData,
    endingDate: TimePickerLayoutData,
    unit: String
): List<SelectorItem> {
    val items = mutableListOf<SelectorItem>()
    val startDay = if (selectedDate.year == startingDate.year && selectedDate.month == startingDate.month) {
        startingDate.day
    } else {
        1
    }
    val endDay = if (selectedDate.year == endingDate.year && selectedDate.month == endingDate.month) {
        endingDate.day
    } else {
        TimeUtils.getDaysInMonth(
            selectedDate.year,
            selectedDate.month
        )
    }
    for (day in startDay..endDay) {
        items.add(
            SelectorItem(
                day,
                day.toString(),
                unit
            )
        )
    }
    return items
}

/**
 * Covers 0..23, narrowed only when year, month and day all match a bound. Labels are zero-padded
 * to two digits (7 shows as "07"), while ids stay plain integers.
 */
private fun buildHours(
    selectedDate: TimePickerLayoutData,
    startingDate: TimePickerLayoutData,
    endingDate: TimePickerLayoutData,
    unit: String
): List<SelectorItem> {
    val items = mutableListOf<SelectorItem>()
    val startHour = if (
        selectedDate.year == startingDate.year &&
        selectedDate.month == startingDate.month &&
        selectedDate.day == startingDate.day
    ) {
        startingDate.hour
    } else {
        0
    }
    val endHour = if (
        selectedDate.year == endingDate.year &&
        selectedDate.month == endingDate.month &&
        selectedDate.day == endingDate.day
    ) {
        endingDate.hour
    } else {
        23
    }
    for (hour in startHour..endHour) {
        items.add(
            SelectorItem(
                hour,
                String.format("%02d", hour),
                unit
            )
        )
    }
    return items
}

/**
 * Converts through TimeUtils.getTimestamp using only the year, month, day and hour fields.
 */
fun TimePickerLayoutData.toEpochMillis(): Long {
    return TimeUtils.getTimestamp(this.year, this.month, this.day, this.hour)
}

/**
 * Only the year field of selectedYear is read. Months run 1..12, starting at startingDate.month in
 * the start year and ending at endingDate.month in the end year.
 */
private fun buildMonths(
    selectedYear: TimePickerLayoutData,
    startingDate: TimePickerLayoutData,
    endingDate: TimePickerLayoutData,
    unit: String
): List<SelectorItem> {
    val items = mutableListOf<SelectorItem>()
    val startMonth = if (selectedYear.year == startingDate.year) {
        startingDate.month
    } else {
        1
    }
    val endMonth = if (selectedYear.year == endingDate.year) {
        endingDate.month
    } else {
        12
    }
    for (month in startMonth..endMonth) {
        items.add(
            SelectorItem(
                month,
                month.toString(),
                unit
            )
        )
    }
    return items
}

@Composable
fun TimePickerLayout(
    selectedData: TimePickerLayoutData,
    startingDate: TimePickerLayoutData = DatePickerLimits.minDate,
    endingDate: TimePickerLayoutData = DatePickerLimits.maxDate,
    showYear: Boolean = true,
    showHourSelector: Boolean = false,
    onSelectedChanged: (TimePickerLayoutData) -> Unit
) {
    // Remembered once for the composable's lifetime, so picks made inside the columns show at once
    // without waiting for the caller.
    val selectedState = remember {
        mutableStateOf(selectedData)
    }
    // Re-syncs the local state whenever the caller passes a different selectedData, so an outside
    // change to the selection still wins.
    if (selectedData != selectedState.value) {
        selectedState.value = selectedData
    }
    val yearUnit = stringResource(R.string.time_picker_unit_year)
    val monthUnit = stringResource(R.string.time_picker_unit_month)
    val dayUnit = stringResource(R.string.time_picker_unit_day)
    val hourUnit = stringResource(R.string.time_picker_unit_hour)
    // Years depend only on the bounds. The month, day and hour lists also read selectedState
    // inside derivedStateOf, while the remember keys recreate them when the bounds change.
    val years by remember(startingDate, endingDate) {
        derivedStateOf {
            buildYears(startingDate, endingDate, yearUnit)
        }
    }
    val months by remember(startingDate, endingDate) {
        derivedStateOf {
            monthItemsOf(
                selectedState,
                startingDate,
                endingDate,
                monthUnit
            )
        }
    }
    val days by remember(startingDate, endingDate) {
        derivedStateOf {
            dayItemsOf(
                selectedState,
                startingDate,
                endingDate,
                dayUnit
            )
        }
    }
    // Also keyed on showHourSelector, since hourItemsOf returns an empty list while the column is
    // hidden.
    val hours by remember(startingDate, endingDate, showHourSelector) {
        derivedStateOf {
            hourItemsOf(
                showHourSelector,
                selectedState,
                startingDate,
                endingDate,
                hourUnit
            )
        }
    }
    val screenWidth = LocalConfiguration.current.screenWidthDp
    // Month and day are always shown (the fixed 2), plus one column each for year and hour when
    // enabled; showYear alone gives 3.
    val pickerColumnCount by remember(showYear, showHourSelector) {
        val yearColumnCount = if (showYear) {
            1
        } else {
            0
        }
        val hourColumnCount = if (showHourSelector) {
            1
        } else {
            0
        }
        mutableIntStateOf(yearColumnCount + 2 + hourColumnCount)
    }
    // Each column gets an equal share of the screen width, at most 80dp.
    val itemWidth by remember(pickerColumnCount) {
        derivedStateOf {
            // Example: a 360dp screen with 3 columns gives min(120, 80) = 80dp per column, and the
            // padding below is (360 - 240) / 2 = 60dp on each side.
            minOf(screenWidth / pickerColumnCount, 80)
        }
    }
    // The space left over by the columns is split evenly to both sides.
    val modifier = Modifier
        .padding(
            horizontal = ((screenWidth - itemWidth * pickerColumnCount).coerceAtLeast(0) / 2).dp,
            vertical = 0.dp
        )
        .clipToBounds()
    // The whole row of columns is placed inside the default scaffold with the padded, clipped
    // modifier.
    defaultScaffold(modifier) {
        Row(
            modifier = Modifier.wrapContentWidth().fillMaxHeight(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            if (showYear) {
                // find yields null when the selected year is not among the items. A pick replaces
                // the year and then clamps month, day and hour into the new year's allowed range.
                pickerWindow(
                    years,
                    years.find { item ->
                        selectedState.value.year == item.id
                    },
                    { item ->
                        val updated = clampSelectedDate(
                            showHourSelector,
                            selectedState.value.copy(year = item.id),
                            startingDate,
                            endingDate
                        )
                        // Local state is written before the callback, so if the caller passes the
                        // same value back, the sync check finds it equal and skips reassigning.
                        selectedState.value = updated
                        onSelectedChanged(updated)
                    },
                    { itemModifier, item, isSelected ->
                        ColumnItemLayout(itemModifier, isRowLayout = isSelected, item = item!!)
                    },
                    30.sp,
                    7,
                    Modifier.width(itemWidth.dp)
                )
            }
            // The month column is always shown; picking a month re-clamps the day and, when shown,
            // the hour.
            pickerWindow(
                months,
                months.find { item ->
                    selectedState.value.month == item.id
                },
                { item ->
                    val updated = clampSelectedDate(
                        showHourSelector,
                        selectedState.value.copy(month = item.id),
                        startingDate,
                        endingDate
                    )
                    selectedState.value = updated
                    onSelectedChanged(updated)
                },
                { itemModifier, item, isSelected ->
                    ColumnItemLayout(itemModifier, isRowLayout = isSelected, item = item!!)
                },
                30.sp,
                7,
                Modifier.width(itemWidth.dp)
            )
            // Picking a day runs clampSelectedDate as well, which can move the hour when the new
            // day is the start or end day.
            pickerWindow(
                days,
                days.find { item ->
                    selectedState.value.day == item.id
                },
                { item ->
                    val updated = clampSelectedDate(
                        showHourSelector,
                        selectedState.value.copy(day = item.id),
                        startingDate,
                        endingDate
                    )
                    selectedState.value = updated
                    onSelectedChanged(updated)
                },
                { itemModifier, item, isSelected ->
                    ColumnItemLayout(itemModifier, isRowLayout = isSelected, item = item!!)
                },
                30.sp,
                7,
                Modifier.width(itemWidth.dp)
            )
            if (showHourSelector) {
                // Hour picks skip clampSelectedDate, because the hour list was already built for
                // the current year, month and day.
                pickerWindow(
                    hours,
                    hours.find { item ->
                        selectedState.value.hour == item.id
                    },
                    { item ->
                        val updated = selectedState.value.copy(hour = item.id)
                        selectedState.value = updated
                        onSelectedChanged(updated)
                    },
                    { itemModifier, item, isSelected ->
                        ColumnItemLayout(itemModifier, isRowLayout = isSelected, item = item!!)
                    },
                    30.sp,
                    7,
                    Modifier.width(itemWidth.dp)
                )
            }
        }
    }
}

/**
 * Inclusive from the start year to the end year; the list is empty when the start year is later
 * than the end year.
 */
private fun buildYears(
    startingDate: TimePickerLayoutData,
    endingDate: TimePickerLayoutData,
    unit: String
): List<SelectorItem> {
    val items = mutableListOf<SelectorItem>()
    for (year in startingDate.year..endingDate.year) {
        items.add(
            SelectorItem(
                year,
                year.toString(),
                unit
            )
        )
    }
    return items.toList()
}
