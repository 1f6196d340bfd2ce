/*
 * Shows one artist's schedule as a month calendar, fetching each month's entries and caching them
 * per month. The first fetch runs through AppLoadable, so a failure becomes a retryable error
 * state; later month switches fetch only months missing from the cache and report failures with a
 * toast. Both loaders map the response rows into SellerScheduleCalendarData and store them under
 * scheduleCacheKey, and the calendar reads them back under the same key for the displayed month.
 */
package app.schedule

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import app.common.showToast
import app.layout.AppLoadable
import app.loadable.LoadState
import app.network.AlertResult
import app.network.OkResponse
import app.theme.AppTheme
import calendar.MonthSwitcher
import time.TimeUtils
import tree.DateRange
import java.util.Calendar
import kotlinx.coroutines.launch

/**
 * Multiplying the year by 100 leaves room for the one-based month (1 to 12), so keys never
 * collide; December 2023 has Calendar.MONTH 11 and gives 202300 + 11 + 1 = 202312.
 */
private fun scheduleCacheKey(month: Calendar): Int =
    month.get(Calendar.YEAR) * 100 + month.get(Calendar.MONTH) + 1

@Composable
fun ScheduleCalendarContent(
    artistUid: String,
    selectedDayTsMillis: Long?,
    selectableDaysTsMillisRange: DateRange,
    onDayTap: ((CalendarDay) -> Unit)? = null,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()

    // Only the first loader and AppLoadable's onStateChange change this, so a failed
    // month-navigation fetch never leaves the LOADED state.
    var loadState by remember { mutableStateOf(LoadState.LOADING) }
    var errorMessage by remember { mutableStateOf("") }
    // The initial value picks the first month shown; each successful fetch refreshes it, and it is
    // passed on to ScheduleCalendar.
    var lastLoadTimeMillis by remember { mutableLongStateOf(System.currentTimeMillis()) }

    var displayedMonth by remember {
        // Starts on the month containing the moment the composable was first composed.
        mutableStateOf(TimeUtils.getCalendar(TimeUtils.getStartOfMonth(lastLoadTimeMillis)))
    }
    // A snapshot map, so a loader writing an entry recomposes the calendar that reads it below; a
    // missing key means that month has not been fetched successfully.
    val scheduleCache = remember { mutableStateMapOf<Int, List<SellerScheduleCalendarData>>() }

    // First load: a failure is reported through the loadable state so it can be retried
    val initializeLoadScheduleData: suspend () -> Unit = remember(artistUid) {
        // Keyed on artistUid so the loader is rebuilt for a new artist; displayedMonth is read
        // when the lambda runs, not when it is created.
        suspend {
            val (start, end) = TimeUtils.getMonthRange(displayedMonth)
            // The fetcher takes seconds, so the millisecond bounds are divided by 1000, dropping
            // any sub-second part.
            val startSecs = start / 1000
            val endSecs = end / 1000
            when (val result = ScheduleListFetcher.fetchScheduleList(artistUid, startSecs, endSecs)) {
                is OkResponse -> {
                    // Timestamps come back in seconds and are scaled to milliseconds, so
                    // 1704067200 becomes 1704067200000.
                    val calendarList = result.data!!.scheduleList.map { item ->
                        SellerScheduleCalendarData(
                            dayTsMills = item.tsSecs * 1000,
                            busy = item.busy,
                            submittedOrdersCount = item.submittedArtworkOrderCount,
                            waitSubmitOrdersCount = item.waitSubmitArtworkOrderCount,
                            incomeCnyCent = item.incomeCents,
                            incomeJpyCent = item.ovsIncomeCents
                        )
                    }
                    // The key combines the year with the one-indexed month, so January 2024 is
                    // stored under 202401. Every read of scheduleCache must use the same key.
                    val cacheKey = scheduleCacheKey(displayedMonth)
                    scheduleCache[cacheKey] = calendarList
                    lastLoadTimeMillis = System.currentTimeMillis()
                    // Set after the cache write, so the first LOADED render already finds this
                    // month's data.
                    loadState = LoadState.LOADED
                }
                is AlertResult -> {
                    errorMessage = result.message
                    // This state lets AppLoadable offer a retry, which calls
                    // initializeLoadScheduleData again.
                    loadState = LoadState.ERROR_CAN_BE_RETRIED
                }
            }
        }
    }

    // Loads after month navigation: a failure only shows a toast
    val loadScheduleData: suspend () -> Unit = remember(context, artistUid) {
        suspend {
            // The month is captured before the request, so if the user moves on while it is in
            // flight, the result is still stored under the month it was fetched for.
            val requestedMonth = displayedMonth
            val (start, end) = TimeUtils.getMonthRange(requestedMonth)
            val startSecs = start / 1000
            val endSecs = end / 1000
            when (val result = ScheduleListFetcher.fetchScheduleList(artistUid, startSecs, endSecs)) {
                is OkResponse -> {
                    val calendarList = result.data!!.scheduleList.map { item ->
                        SellerScheduleCalendarData(
                            dayTsMills = item.tsSecs * 1000,
                            busy = item.busy,
                            submittedOrdersCount = item.submittedArtworkOrderCount,
                            waitSubmitOrdersCount = item.waitSubmitArtworkOrderCount,
                            incomeCnyCent = item.incomeCents,
                            incomeJpyCent = item.ovsIncomeCents
                        )
                    }
                    val cacheKey = scheduleCacheKey(requestedMonth)
                    scheduleCache[cacheKey] = calendarList
                    lastLoadTimeMillis = System.currentTimeMillis()
                }
                is AlertResult -> {
                    // The cache entry stays absent after a failure, so returning to this month
                    // triggers another fetch.
                    context.showToast(result.message)
                }
            }
        }
    }

    // The retry and first-load path go through loadData, while month switches bypass AppLoadable
    // entirely.
    AppLoadable(
        state = loadState,
        errorMessage = errorMessage,
        onStateChange = { loadState = it },
        loadData = { initializeLoadScheduleData() }
    ) {
        Column {
            MonthSwitcher(
                month = displayedMonth,
                onPreviousClick = {
                    val previous = Calendar.getInstance().apply {
                        // A fresh Calendar is built instead of mutating displayedMonth, so
                        // assigning it is a new value that the state notices.
                        timeInMillis = displayedMonth.timeInMillis
                        // Calendar.add handles the year boundary: January 2024 minus one month is
                        // December 2023, key 202312.
                        add(Calendar.MONTH, -1)
                    }
                    displayedMonth = previous
                    if (scheduleCache[scheduleCacheKey(previous)] == null) {
                        // Fetched only when the month has no cached entry, so revisiting a loaded
                        // month reuses the stored list.
                        scope.launch { loadScheduleData() }
                    }
                },
                onNextClick = {
                    val next = Calendar.getInstance().apply {
                        timeInMillis = displayedMonth.timeInMillis
                        add(Calendar.MONTH, 1)
                    }
                    displayedMonth = next
                    if (scheduleCache[scheduleCacheKey(next)] == null) {
                        scope.launch { loadScheduleData() }
                    }
                },
                modifier = Modifier.padding(start = 0.dp, top = 16.dp, end = 0.dp, bottom = 0.dp),
                previousEnabled = TimeUtils.isMonthAfter(
                    displayedMonth.timeInMillis,
                    selectableDaysTsMillisRange.first
                ),
                nextEnabled = TimeUtils.isMonthAfter(
                    selectableDaysTsMillisRange.last,
                    displayedMonth.timeInMillis
                ),
                showYear = true
            )
            val cacheKey = scheduleCacheKey(displayedMonth)
            // An empty list is shown while a navigated-to month is still loading or after its
            // fetch failed.
            val items = scheduleCache[cacheKey] ?: emptyList()
            // Read-only count display: editable is false and taps are forwarded only through
            // onDayTap.
            ScheduleCalendar(
                items = items,
                lastLoadTimeMillis = lastLoadTimeMillis,
                selectableDaysTsMillisRange = selectableDaysTsMillisRange,
                displayedMonth = displayedMonth,
                selectedDayTsMillis = selectedDayTsMillis,
                mode = CalendarDisplayMode.SHOW_COUNT,
                editable = false,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 0.dp, top = 16.dp, end = 0.dp, bottom = 10.dp),
                primaryStrongColor = MaterialTheme.colorScheme.primary.copy(alpha = 0.2f),
                primaryWeakColor = MaterialTheme.colorScheme.primary.copy(alpha = 0.1f),
                accentStrongColor = AppTheme.colors.accent.primary.copy(alpha = 0.2f),
                accentWeakColor = AppTheme.colors.accent.primary.copy(alpha = 0.1f),
                onDayTap = onDayTap
            )
        }
    }
}
