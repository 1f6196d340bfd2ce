package buyer.schedule

import app.loadable.LoadState
import app.schedule.BuyerScheduleCalendarData
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Stable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateMap
import com.netease.huajia.schedule.model.BuyerScheduleListPayload
import com.netease.huajia.schedule.model.BuyerScheduleOrdersPayload
import time.TimeUtils
import java.util.Calendar

/**
 * Holds every observable value of the buyer schedule screen. Month maps are keyed by year * 100
 * + calendar month 1..12 (monthKey), so the same month of another year has its own entry. Selected day
 * starts at the start of today and is matched by exact timestamp against schedule entries.
 */
@Stable
data class BuyerScheduleUIState(
    val currentTsMillis: MutableState<Long> = mutableStateOf(System.currentTimeMillis()),
    val firstScheduleListLoadState:MutableState<LoadState> = mutableStateOf(LoadState.LOADING),
    val firstScheduleListErrorMsg:MutableState<String> = mutableStateOf(""),
    val orderLoadState: MutableState<LoadState> = mutableStateOf(LoadState.LOADING),
    val orderErrorMsg: MutableState<String> = mutableStateOf(""),
    val selectedDayTsMillis: MutableState<Long> = mutableLongStateOf(TimeUtils.getStartOfDay(System.currentTimeMillis())),
    val monthToScheduleDataMap: SnapshotStateMap<Int, List<BuyerScheduleCalendarData>> = mutableStateMapOf(),
    val monthToScheduleExtraMap: SnapshotStateMap<Int, BuyerScheduleListPayload.Extras> = mutableStateMapOf(),
    val viewedMonthCalendar: MutableState<Calendar> = mutableStateOf(TimeUtils.getCalendar(selectedDayTsMillis.value)),
    val selectedDayOrders: MutableState<List<BuyerScheduleOrdersPayload.Order>> = mutableStateOf(emptyList()),
    val selectedDayTotalCount:MutableIntState = mutableIntStateOf(0),
    val selectedDayWaitAcceptCount:MutableState<String> = mutableStateOf("0"),
    val selectedDaySubmittedWaitAcceptCount:MutableIntState = mutableIntStateOf(0),
)
