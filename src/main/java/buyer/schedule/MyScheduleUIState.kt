/*
 * Holds the Compose snapshot state for a seller's schedule screen: the load status and error text
 * for the first schedule list, the orders and the busy days, along with the selected day,
 * per-month calendar data, submit-count settings and dialog flags. Each field is a state holder
 * that is written through `.value` or map operations, so composables that read it recompose on
 * change. The selected day defaults to the start of today, and the viewed month starts from that
 * day. `selectedDaySchedule` looks up the selected day across every cached month.
 */
package buyer.schedule

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateMap
import app.loadable.LoadState
import app.schedule.SellerScheduleCalendarData
import com.netease.huajia.schedule.model.ScheduleOrdersPayload
import com.netease.huajia.schedule_base.ui.model.ScheduleListPayload
import time.TimeUtils
import java.util.Calendar

/**
 * Because the properties are mutable holders, callers update them in place rather than copying the
 * data class. The `viewedMonthCalendar` default reads `selectedDayTsMillis` once at construction,
 * so later changes to the selected day do not move the viewed month by themselves.
 */
data class MyScheduleUIState(
    // 当前时间
    val currentTsMillis: MutableState<Long> = mutableStateOf(System.currentTimeMillis()),
    // 首次日程列表加载状态
    val firstScheduleListLoadState: MutableState<LoadState> = mutableStateOf(LoadState.LOADING),
    // 首次日程列表加载错误信息，如果有的话
    val firstScheduleListErrorMsg: MutableState<String> = mutableStateOf(""),
    // 订单列表加载状态
    val orderLoadState: MutableState<LoadState> = mutableStateOf(LoadState.LOADING),
    // 订单列表加载错误信息，如果有的话
    val orderErrorMsg: MutableState<String> = mutableStateOf(""),
    // 繁忙日加载状态
    val busyDayLoadState: MutableState<LoadState> = mutableStateOf(LoadState.LOADING),
    // 繁忙日加载错误信息，如果有的话
    val busyDayErrorMsg: MutableState<String> = mutableStateOf(""),
    // 当前选择的日期时间戳，默认当天零点
    val selectedDayTsMillis: MutableState<Long> = mutableLongStateOf(
        TimeUtils.getStartOfDay(System.currentTimeMillis())
    ),
    // 月份对应的时间日程日历数据(month -> schedule list)
    val monthToScheduleDataMap: SnapshotStateMap<Int, List<SellerScheduleCalendarData>> = mutableStateMapOf(),
    val monthToScheduleExtraMap: SnapshotStateMap<Int, ScheduleListPayload.Extras> = mutableStateMapOf(),
    // 是否显示接单量
    val submitCountVisible: MutableState<Boolean?> = mutableStateOf(null),
    // 是否显示接单量的提示
    val submitCountVisibleTip: MutableState<String?> = mutableStateOf(null),
    val totalSubmitCount: MutableState<Int?> = mutableStateOf(null),
    // 当前滑动到的月份的月日历数据
    val viewedMonthCalendar: MutableState<Calendar> = mutableStateOf(
        TimeUtils.getCalendar(selectedDayTsMillis.value)
    ),
    // 繁忙日时间戳列表
    val busyDayTsMillisList: MutableState<List<Long>> = mutableStateOf(emptyList()),
    // 当前选择日期的所有订单
    val selectedDayOrders: MutableState<List<ScheduleOrdersPayload.Order>> = mutableStateOf(emptyList()),
    // 当前选择日期的订单总数
    val selectedDayTotalCount: MutableIntState = mutableIntStateOf(0),
    // 当前选择日期的待接数量
    val selectedDayWaitSubmitCount: MutableState<String> = mutableStateOf("0"),
    // 是否可以增加单量
    val canAddExternalOrder: MutableState<Boolean?> = mutableStateOf(null),
    // 是否显示加载框
    val showLoadingDialog: MutableState<Boolean> = mutableStateOf(false),
    // 是否显示日程管理对话框
    val showManagementDialog: MutableState<Boolean> = mutableStateOf(false),
    // 是否显示修改接单量显示开关对话框
    val showChangeWaitSubmitCountVisibleDialog: MutableState<Boolean> = mutableStateOf(false),
    // 是否显示修改繁忙日对话框
    val showChangedBusyDayDialog: MutableState<Boolean> = mutableStateOf(false),
    val currentRemarkOrder: MutableState<ScheduleOrdersPayload.Order?> = mutableStateOf(null),
) {
    // Writes the snapshot value directly, so any composable that reads `showLoadingDialog`
    // recomposes.
    fun setShowLoadingDialog(show: Boolean) {
        showLoadingDialog.value = show
    }

    // Recomputed on every read and never cached. It walks each month's list in map iteration order
    // and returns the first entry that matches the selected day. It returns null when no loaded
    // month holds that day, such as a month not yet fetched or an empty map.
    val selectedDaySchedule: SellerScheduleCalendarData?
        get() = monthToScheduleDataMap.values.firstNotNullOfOrNull { list ->
            list.firstOrNull {
                // Matches by day through `TimeUtils` instead of `==`, because
                // `selectedDayTsMillis` is set to a start-of-day value while `tsMillis` may carry
                // a time of day.
                TimeUtils.isSameDayMillis(
                    it.tsMillis,
                    selectedDayTsMillis.value
                )
            }
        }
}
