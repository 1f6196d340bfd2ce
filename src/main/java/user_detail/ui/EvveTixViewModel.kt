/*
 * Holds the state of a seller's monthly schedule calendar and loads it one month at a time. init
 * must run before anything reads uiState, because it builds the lateinit UiState once from the
 * artist id and whether that id matches the logged-in account. loadScheduleData fetches the month
 * of uiState.selectedDate and stores the mapped days under that month's key in schedules. It then
 * refreshes extras and the timestamp. Failures are reported either through loadState and
 * errorMessage or as a toast on the events flow.
 */
package user_detail.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import app.network.AlertResult
import app.network.OkResponse
import app.loadable.LoadState
import app.repository2.LoginManager
import app.schedule.SellerScheduleCalendarData
import kotlin.ranges.LongRange as DateRange
import app.time.TimeWindowFactory
import app.ui.base.BaseViewModel
import com.netease.huajia.schedule_base.ui.model.ScheduleListPayload
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import schedule.list.ScheduleListFetcher
import time.TimeUtils
import java.util.Calendar
import app.time.monthKey

class EvveTixViewModel : BaseViewModel() {
    lateinit var uiState: UiState

    sealed interface UiEvent {
        data class SendToast(val msg: String) : UiEvent
    }

    /**
     * There is no replay, so a toast emitted while nobody collects is lost. When three toasts are
     * already buffered for a slow collector, further ones are dropped instead of suspending the
     * emitter.
     */
    val events =
        MutableSharedFlow<UiEvent>(extraBufferCapacity = 3, onBufferOverflow = BufferOverflow.DROP_LATEST)

    private fun toast(msg: String) {
        viewModelScope.launch {
            events.emit(UiEvent.SendToast(msg))
        }
    }

    class UiState constructor(
        val artistId: String,
        val isMySelf: Boolean
    ) {
        /**
         * Must stay declared above selectedDate and dateFormatter, because their initializers read
         * it while the object is being built.
         */
        var lastUpdatedMillis: Long by mutableLongStateOf(System.currentTimeMillis())
            private set

        /**
         * Records the time and rebuilds the range from it. dateFormatter is replaced only when the
         * new range differs from the stored one.
         */
        fun updateTimestamp(currentTimeMillis: Long) {
            lastUpdatedMillis = currentTimeMillis
            val formatter =
                TimeWindowFactory.createRange(lastUpdatedMillis)
            if (formatter != dateFormatter) {
                dateFormatter = formatter
            }
        }

        var loadState by mutableStateOf(LoadState.LOADING)

        var errorMessage by mutableStateOf("")

        var selectedDate: Calendar by mutableStateOf(
            TimeUtils.getCalendar(
                TimeUtils.getStartOfMonth(
                    lastUpdatedMillis
                )
            )
        )

        /**
         * Holds one entry per fetched month. Loading a month again replaces only that month's list
         * and keeps the others.
         */
        val schedules = mutableStateMapOf<Int, List<SellerScheduleCalendarData>>()

        var extras: ScheduleListPayload.Extras? by mutableStateOf(null)

        var dateFormatter: DateRange by mutableStateOf(
            TimeWindowFactory.createRange(
                lastUpdatedMillis
            )
        )
            private set
    }

    fun init(artistId: String) {
        // Only the first call builds the state, so a later call with another artist id keeps the
        // existing UiState.
        if (!this::uiState.isInitialized) {
            uiState = UiState(artistId, LoginManager.matchesAccount(uid = artistId))
        }
    }

    /**
     * When isInitialized is true, the result drives the full-screen loadState and errorMessage.
     * Otherwise a success leaves loadState unchanged and a failure only raises a toast.
     */
    suspend fun loadScheduleData(
        isInitialized: Boolean,
    ) {
        val startOfMonth = uiState.selectedDate
        val timeRange = TimeUtils.getMonthRange(
            startOfMonth
        )
        val startTs = timeRange.first
        val endTs = timeRange.second
        // The millisecond bounds of the month are divided by 1000 into seconds. Each returned
        // tsSecs is multiplied by 1000 back into tsMillis.
        val response = ScheduleListFetcher.fetchScheduleList(
            uiState.artistId,
            startTs / 1000,
            endTs / 1000,
        )

        when (response) {
            is OkResponse -> {
                val data = response.data!!
                // Calendar.MONTH is zero-based, so the map key is year * 100 + 1 to 12.
                uiState.schedules[startOfMonth.monthKey()] = data.scheduleList.map {
                    SellerScheduleCalendarData(
                        tsMillis = it.tsSecs * 1000,
                        isBusyDay = it.isBusy,
                        orderCountWaitToSubmitArtwork = it.waitSubmitArtworkOrderCount,
                        orderCountSubmittedArtwork = it.submittedArtworkOrderCount,
                        orderPriceCentsWaitToSubmitArtwork = it.incomeCents,
                        ovsOrderPriceCentsWaitToSubmitArtwork = it.ovsIncomeCents,
                    )
                }
                uiState.extras = data.extras
                uiState.updateTimestamp(System.currentTimeMillis())
                if (isInitialized) {
                    uiState.loadState = LoadState.LOADED
                }
            }

            is AlertResult -> {
                if (isInitialized) {
                    uiState.errorMessage = response.message
                    uiState.loadState = LoadState.ERROR_CAN_BE_RETRIED
                } else {
                    toast(response.message)
                }
            }
        }
    }
}
