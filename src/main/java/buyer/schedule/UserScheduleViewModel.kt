/*
 * Loads a user's schedule one calendar month at a time and keeps the results in MyScheduleUIState
 * for a calendar screen. initArgs must run before loadSchedules, which otherwise returns without
 * sending a request. Each load turns the month's bounds into seconds, fetches the list and stores
 * the converted days under that month's key. It also replaces the shared extras, artist and
 * summary fields. selectedRange is a separate window derived from uiState's current timestamp and
 * changes only through refreshRange.
 */
package buyer.schedule

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.loadable.LoadState
import app.network.AlertResult
import app.network.OkResponse
import app.route.BuyerScheduleNavigator
import app.time.TimeWindowFactory
import app.schedule.SellerScheduleCalendarData
import com.netease.huajia.schedule.ui.OrderPageRoute
import com.netease.huajia.schedule_base.ui.model.ScheduleListPayload
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import schedule.list.ScheduleListFetcher
import time.TimeUtils
import java.util.Calendar
import app.time.monthKey

class UserScheduleViewModel : ViewModel() {

    /**
     * Declared before selectedRange because that property's initializer reads
     * uiState.currentTsMillis; swapping the order would read a null uiState during construction.
     */
    val uiState = MyScheduleUIState()
    /**
     * Read-only from outside and set only through initArgs; loadSchedules needs both it and its
     * userId.
     */
    var scheduleArgs: BuyerScheduleNavigator.UserScheduleArgs? = null
        private set

    /**
     * Overwritten by each successful loadSchedules with the latest payload, whichever month that
     * payload was for.
     */
    var artist: ScheduleListPayload.Artist? by mutableStateOf(null)
    var extras: ScheduleListPayload.Extras? by mutableStateOf(null)

    /**
     * 根据当前时间戳计算的日期范围；
     */
    var selectedRange by mutableStateOf(toRange(uiState.currentTsMillis.value))
        private set

    private val events = MutableSharedFlow<OrderPageRoute>(extraBufferCapacity = 3, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    fun initArgs(args: BuyerScheduleNavigator.UserScheduleArgs) {
        scheduleArgs = args
    }

    /**
     * Recomputes from the current value of uiState.currentTsMillis; call it after that timestamp
     * changes, since selectedRange does not follow it on its own.
     */
    fun refreshRange() {
        selectedRange = toRange(uiState.currentTsMillis.value)
    }

    fun toRange(currentTsMillis: Long): LongRange {
        return TimeWindowFactory.createRange(currentTsMillis)
    }


    /**
     * Repeated calls run their requests concurrently. Per-month entries stay separate, but the
     * shared fields reflect whichever response finishes last.
     */
    fun loadSchedules(cal: Calendar){
        val args = scheduleArgs ?: return
        val userId = args.userId ?: return
        viewModelScope.launch {
            val calendarTimeBound = TimeUtils.getMonthRange(cal)
            // Integer division truncates, so a bound of 1999 ms becomes 1 s.
            val fromTsSecs = calendarTimeBound.first / 1000
            val toTsSecs = calendarTimeBound.second / 1000
            val scheduleFetchResult = ScheduleListFetcher.fetchScheduleList(userId, fromTsSecs, toTsSecs)

            when (scheduleFetchResult) {
                is OkResponse -> {
                    // Calendar.MONTH is zero-based, so January 2027 is stored under key 202701;
                    // the year keeps the same month of two years apart.
                    val calMonth = cal.monthKey()
                    val payload = scheduleFetchResult.data!!
                    extras = payload.extras
                    artist = payload.artistToInvite
                    // Each day's seconds become milliseconds, so 60 becomes 60000; a later load of
                    // the same month replaces the earlier list.
                    uiState.monthToScheduleDataMap[calMonth] = payload.scheduleList.map {
                        SellerScheduleCalendarData(
                            tsMillis = it.tsSecs * 1000,
                            isBusyDay = it.isBusy,
                            orderCountWaitToSubmitArtwork = it.waitSubmitArtworkOrderCount,
                            orderCountSubmittedArtwork = it.submittedArtworkOrderCount,
                            orderPriceCentsWaitToSubmitArtwork = it.incomeCents,
                            ovsOrderPriceCentsWaitToSubmitArtwork = it.ovsIncomeCents
                        )
                    }
                    // The extras map keeps its previous entry when this payload has no extras, but
                    // the summary fields below are set to null in that case.
                    payload.extras?.let { uiState.monthToScheduleExtraMap[calMonth] = it }
                    uiState.submitCountVisible.value = payload.extras?.waitSubmitCountVisible?.enabled
                    uiState.submitCountVisibleTip.value = payload.extras?.waitSubmitCountVisibleTip
                    uiState.totalSubmitCount.value = payload.extras?.schedulingCount
                    uiState.canAddExternalOrder.value = payload.extras?.canAddExternalOrder
                    uiState.viewedMonthCalendar.value = TimeUtils.getCalendar(cal.timeInMillis)
                    uiState.firstScheduleListLoadState.value = LoadState.LOADED
                }
                is AlertResult -> {
                    // Only a state still at LOADING switches to error. Once LOADED, a later
                    // failure leaves the shown data in place and just records the message.
                    if (uiState.firstScheduleListLoadState.value == LoadState.LOADING) {
                        uiState.firstScheduleListLoadState.value = LoadState.ERROR_CAN_BE_RETRIED
                    }
                    uiState.firstScheduleListErrorMsg.value = scheduleFetchResult.message
                }
            }
        }
    }

}
