/*
 * Lays out one month as a grid of day cells under a row of weekday headers. buildMonthDays turns
 * the viewed month into one DayItem per day, matching each day to its schedule data or to an empty
 * seller placeholder. Two effects keep those items current: one swaps in new data, and the other
 * pushes today, the selection and the selectable range into every item. padLeadingDays then adds
 * empty cells so that the first day lands in its weekday column and the last row is full.
 * renderGridItems hands each index to GridItemContent for drawing.
 */
package app.schedule

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import java.util.Calendar
import app.schedule.OrderInfoShownMode as ConfigHolder
import app.theme.AppTheme
import time.TimeUtils
import calendar.CalendarUtils
import calendar.AppCalendarWeek

/**
 * By default every day from today onward counts as selectable, because the range runs from
 * todayTsMillis up to Long.MAX_VALUE.
 */
@Composable
fun ScheduleCalendar(
    scheduleCalendarDataList: List<CalendarData>,
    todayTsMillis: Long,
    selectableDaysTsMillisRange: LongRange = todayTsMillis..Long.MAX_VALUE,
    viewedMonth: Calendar,
    selectedDayTsMillis: Long?,
    orderInfoShownMode: ConfigHolder,
    showPrices: Boolean,
    modifier: Modifier = Modifier,
    busyDayColor: Color = AppTheme.colors.primary,
    dayTextColor: Color = AppTheme.colors.onSurface,
    busyDayOverlay: Color = AppTheme.colors.primary.copy(alpha = 0.1f),
    dayOverlay: Color = AppTheme.colors.onSurface.copy(alpha = 0.04f),
    onDayTap: ((dayItem: DayItem) -> Unit)? = null,
) {
    // The day list is rebuilt only when the viewed month's time changes. Changes to data, today,
    // the selection or the range reach the existing items through the effects below instead.
    var daysList by remember(viewedMonth.timeInMillis) {
        mutableStateOf<List<DayItem>>(
            buildMonthDays(
                scheduleCalendarDataList = scheduleCalendarDataList,
                viewedMonth = viewedMonth,
                todayTsMillis = todayTsMillis,
                selectedDayTsMillis = selectedDayTsMillis,
                selectableDaysTsMillisRange = selectableDaysTsMillisRange,
            )
        )
    }
    // Swaps in fresh data for days that now have a match. Days with no match get empty data,
    // as in buildMonthDays.
    LaunchedEffect(scheduleCalendarDataList) {
        daysList = daysList.map {
            it.copy(
                data = scheduleCalendarDataList.find { calendarData ->
                    TimeUtils.isSameDayMillis(it.data.tsMillis, calendarData.tsMillis)
                } ?: SellerScheduleCalendarData(it.data.tsMillis, false, null, null, null)
            )
        }
    }
    // Sets the new values on each existing item in place rather than building a new list, so the
    // daysList reference, which keys gridItems, does not change.
    LaunchedEffect(
        todayTsMillis,
        selectedDayTsMillis,
        selectableDaysTsMillisRange,
    ) {
        daysList.forEach {
            it.selectedDayTsMillis = selectedDayTsMillis
            it.todayTsMillis = todayTsMillis
            it.selectableDaysTsMillisRange = selectableDaysTsMillisRange
        }
    }
    Column(
        modifier = modifier,
    ) {
        // The number of entries in this week list sets both the header row and the grid's column
        // count, so the two stay aligned.
        val calendarWeeks = CalendarUtils.weeks
        Row(verticalAlignment = Alignment.CenterVertically) {
            calendarWeeks.forEach {
                Text(
                    modifier = Modifier.weight(1f),
                    text = stringResource(id = it.nameResId),
                    color = MaterialTheme.colorScheme.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
                    textAlign = TextAlign.Center,
                    style = AppTheme.text.body2,
                )
            }
        }
        // The padded list is recomputed only when a different daysList is assigned, as happens
        // after a month change or a data update.
        val gridItems by remember(daysList) {
            derivedStateOf { padLeadingDays(dayItemsList = calendarWeeks, daysList = daysList) }
        }
        // The height is capped at the screen height in dp, so the lazy grid never receives an
        // unbounded maximum height from its parent.
        LazyVerticalGrid(
            columns = GridCells.Fixed(count = calendarWeeks.count()),
            modifier = Modifier
                .padding(start = 0.dp, top = 16.dp, end = 0.dp, bottom = 0.dp)
                .heightIn(max = LocalConfiguration.current.screenHeightDp.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            renderGridItems(
                dayItems = gridItems,
                showPrices = showPrices,
                onDayTap = onDayTap,
                orderInfoShownMode = orderInfoShownMode,
                busyDayColor = busyDayColor,
                dayTextColor = dayTextColor,
                busyDayOverlay = busyDayOverlay,
                dayOverlay = dayOverlay,
            )
        }
    }
}

private fun LazyGridScope.renderGridItems(
    dayItems: List<DayItem?>,
    showPrices: Boolean,
    onDayTap: ((dayItem: DayItem) -> Unit)?,
    orderInfoShownMode: ConfigHolder,
    busyDayColor: Color,
    dayTextColor: Color,
    busyDayOverlay: Color,
    dayOverlay: Color,
) {
    // Each cell creates its own GridItemContent that holds the whole list, and draws only the
    // entry at its own index.
    items(count = dayItems.size) { index ->
        GridItemContent(
            items = dayItems,
            showPrices = showPrices,
            onDayTap = onDayTap,
            orderInfoShownMode = orderInfoShownMode,
            busyDayColor = busyDayColor,
            dayTextColor = dayTextColor,
            busyDayOverlay = busyDayOverlay,
            dayOverlay = dayOverlay,
        ).RenderGridItem(
            this,
            index,
        )
    }
}

/** Pads the month with empty cells so it starts in its weekday column and fills whole weeks. */
private fun padLeadingDays(dayItemsList: List<AppCalendarWeek>, daysList: List<DayItem>): List<DayItem?> {
    // first() throws on an empty list, but buildMonthDays always returns at least one day per
    // month.
    val firstDayOfWeek = TimeUtils.getDayOfWeek(daysList.first().data.tsMillis)
    // The leading padding is the column position of the month's first weekday. If no week entry
    // matches, indexOfFirst returns -1, which is coerced to no padding.
    val firstDayIndex = dayItemsList
        .indexOfFirst { input -> input.id == firstDayOfWeek }
    val leadingItems = List(firstDayIndex.coerceAtLeast(0)) { null }
    val newDaysList = (leadingItems + daysList).toMutableList()
    // Trailing nulls complete the last row. For example, with seven columns, 2 leading cells plus
    // 31 days gives 33, which is padded to 35.
    while (newDaysList.size % dayItemsList.size != 0) {
        newDaysList.add(null)
    }
    return newDaysList
}

private fun buildMonthDays(
    scheduleCalendarDataList: List<CalendarData>,
    viewedMonth: Calendar,
    todayTsMillis: Long,
    selectedDayTsMillis: Long?,
    selectableDaysTsMillisRange: LongRange,
): List<DayItem> {
    // A fresh Calendar is used, so stepping through the days never moves the caller's viewedMonth.
    val dayCalendar = Calendar.getInstance()
    dayCalendar.timeInMillis = viewedMonth.timeInMillis
    // Setting day 1 keeps the viewed month's time of day, so every generated timestamp has that
    // same clock time on its own date.
    dayCalendar.set(Calendar.DAY_OF_MONTH, 1)
    // This is read after moving to day 1, so it yields that month's length, for example 29 for
    // February in a leap year.
    val daysInMonth = dayCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)
    val list = ArrayList<DayItem>()
    for (i in 0 until daysInMonth) {
        val timeInMillis = dayCalendar.timeInMillis
        // Takes the first entry that falls on the same day. A day with no entry gets an empty
        // seller placeholder that carries only its timestamp.
        val data = scheduleCalendarDataList.find { calendarData ->
            TimeUtils.isSameDayMillis(timeInMillis, calendarData.tsMillis)
        } ?: SellerScheduleCalendarData(timeInMillis, false, null, null, null)
        val dayItem = DayItem(data)
        dayItem.selectedDayTsMillis = selectedDayTsMillis
        dayItem.todayTsMillis = todayTsMillis
        dayItem.selectableDaysTsMillisRange = selectableDaysTsMillisRange
        list.add(dayItem)
        // Adds one calendar day through Calendar field arithmetic, so the loop ends after exactly
        // daysInMonth items.
        dayCalendar.add(Calendar.DAY_OF_MONTH, 1)
    }
    return list
}
