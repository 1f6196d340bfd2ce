/*
 * Loads a buyer's monthly schedule and one selected day's orders into a shared
 * BuyerScheduleUIState. loadScheduleList fetches one month, converts second timestamps to
 * milliseconds, stores the entries under that month's key and then makes that month the viewed
 * one. loadOrders fetches the orders for selectedDayTsMillis, then reads that day's waiting-accept
 * count from the cached data of the viewed month. If that month's list is not yet cached when the
 * order response arrives, the count is 0. A calendar range and a navigation event flow are kept
 * alongside.
 */
package buyer.schedule

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.loadable.LoadState
import app.network.AlertResult
import app.network.OkResponse
import app.schedule.BuyerScheduleCalendarData
import app.time.TimeWindowFactory
import com.netease.huajia.schedule.ui.OrderPageRoute
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import schedule.api.ScheduleBuyerApi
import time.TimeUtils
import java.util.Calendar
import app.time.monthKey

class BuyerScheduleViewModel : ViewModel() {
    companion object

    val uiState = BuyerScheduleUIState()

    /**
     * Returns 0 when the viewed month has no cached list or no entry's tsMillis equals the
     * selected day's start exactly, for example an entry from tsSecs 1700000000 matches only a
     * selected value of 1700000000000.
     */
    private fun getSelectedDayCount():Int {
        // Calendar months are zero-based, the map is keyed by year * 100 + 1..12
        val currentOrderList = uiState.monthToScheduleDataMap[uiState.viewedMonthCalendar.value.monthKey()]
        currentOrderList?.let {
            return it.find { item -> item.tsMillis == uiState.selectedDayTsMillis.value }?.waitAcceptArtworkOrderCount
                ?: 0
        }
        return  0
    }

    /**
     * Built once from currentTsMillis when the view model is created; it changes only when
     * refreshCalendarState is called.
     */
    private val calendarState: MutableState<LongRange> =
        mutableStateOf(buildCalendarState(uiState.currentTsMillis.value))

    private fun updateCalendarState(range: LongRange) {
        calendarState.value = range
    }

    fun getCalendarState(): LongRange = calendarState.value

    fun buildCalendarState(currentTsMillis: Long): LongRange {
        return TimeWindowFactory.createRange(currentTsMillis)
    }

    fun refreshCalendarState() {
        updateCalendarState(buildCalendarState(uiState.currentTsMillis.value))
    }

    /**
     * Up to 3 routes are buffered for slow collectors; when the buffer is full, a new route is
     * dropped and the sender is not suspended.
     */
    val events = MutableSharedFlow<OrderPageRoute>(
        extraBufferCapacity = 3,
        onBufferOverflow = BufferOverflow.DROP_LATEST
    )


    fun loadOrders() {
        // Set before launching so the UI shows loading at once; the request takes the day start in
        // seconds, so 1700000000000 ms is sent as 1700000000.
        uiState.orderLoadState.value = LoadState.LOADING
        viewModelScope.launch {
            when (val resp = ScheduleBuyerApi.fetchScheduleOrders(
                tsLocalDayFirstSecondSecs = uiState.selectedDayTsMillis.value/1000,
        )){
            is OkResponse -> {
                val data = resp.data!!
                uiState.selectedDayOrders.value = data.orders
                uiState.selectedDayTotalCount.intValue = data.totalCount
                uiState.selectedDayWaitAcceptCount.value = data.waitAcceptCount
                // Depends on the month list already being cached; otherwise it stores 0.
                uiState.selectedDaySubmittedWaitAcceptCount.intValue = getSelectedDayCount()
                uiState.orderLoadState.value = LoadState.LOADED

            }
            is AlertResult -> {
                uiState.orderLoadState.value = LoadState.ERROR_CAN_BE_RETRIED
                uiState.orderErrorMsg.value = resp.message
            }
        }
        }
    }

    fun loadScheduleList(cal:Calendar) {
        viewModelScope.launch {
            // The month bounds come in milliseconds and are divided by 1000 for the request.
            val monthRange = TimeUtils.getMonthRange(cal)
            when (val resp = ScheduleBuyerApi.fetchScheduleList(monthRange.first/1000, monthRange.second/1000)){
            is OkResponse -> {
                val month = cal.monthKey()
                val data = resp.data!!
                uiState.monthToScheduleDataMap.put(month, data.scheduleList.map {
                    BuyerScheduleCalendarData(
                        tsMillis = it.tsSecs*1000,
                        waitToSubmitArtworkOrderCount = it.waitSubmitArtworkOrderCount,
                        waitAcceptArtworkOrderCount = it.waitAcceptArtworkOrderCount,
                        acceptedArtworkOrderCount = it.acceptedArtworkOrderCount
                    )
                })
                data.extras?.let { uiState.monthToScheduleExtraMap.put(month, it) }
                // The viewed month changes only after a successful fetch, so a failed fetch leaves
                // the previous month on screen.
                uiState.viewedMonthCalendar.value = TimeUtils.getCalendar(cal.timeInMillis)
                uiState.firstScheduleListLoadState.value = LoadState.LOADED
            }
            is AlertResult -> {
                // Only the first load can become an error state; after any success, later failures
                // keep LOADED and only update the message.
                if (uiState.firstScheduleListLoadState.value == LoadState.LOADING) {
                    uiState.firstScheduleListLoadState.value =  LoadState.ERROR_CAN_BE_RETRIED
                }
                uiState.firstScheduleListErrorMsg.value = resp.message

            }
        }
    }
    }
}
