/*
 * Loads a user's schedule from the schedule APIs into one shared MyScheduleUIState and sends their
 * edits to busy days, order remarks, order stars and a count-visibility setting. Every network
 * call runs in viewModelScope and writes its result, load state and error message back into that
 * state object. Loading a day's orders also copies each order's remark and star status into
 * per-type repositories, split by order type. Saving busy days clears the cached month data and
 * reloads the month in viewedMonthCalendar, so that field must hold the month being viewed.
 */
package buyer.schedule

import app.repository2.LoginManager
import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.schedule.SellerScheduleCalendarData
import com.netease.huajia.schedule.ui.OrderPageRoute
import com.netease.huajia.settings_base.model.SettingParam
import app.common.showToast
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import app.loadable.LoadState
import app.network.FailureResult
import app.network.OkResponse
import app.network.ApiResponse2
import app.network.AlertResult
import orders.repository.ProductOrderRemarkRepository
import orders.repository.ProductOrderStarRepository
import orders.repository.ProjectOrderRemarkRepository
import orders.repository.ProjectOrderStarRepository
import app.order.file.OrderRemarkStatus
import app.order.file.OrderStarStatus
import closet.vm.OrderType
import app.category.ListPage as PageSource
import schedule.api.ScheduleArtistApi
import schedule.list.ScheduleListFetcher
import app.settings2.SettingsRepository
import time.TimeUtils
import app.time.TimeWindowFactory
import java.util.Calendar
import app.time.monthKey

class MyScheduleViewModel : ViewModel() {
    /**
     * The state object is created once and exposed read-only through state, but its fields stay
     * mutable and are written only by this view model's methods.
     */
    private val scheduleState = MyScheduleUIState()
    val state: MyScheduleUIState
        get() = scheduleState


    /**
     * With three buffer slots and DROP_LATEST, an emit never suspends; once three events are
     * waiting unconsumed, a new event is dropped instead of an older one.
     */
    val uiEvents = MutableSharedFlow<OrderPageRoute>(
        extraBufferCapacity = 3,
        onBufferOverflow = BufferOverflow.DROP_LATEST,
    )
    val selectedRange: LongRange
        get() = selectedRangeState.value
    /**
     * Depends on declaration order, because the initializer reads scheduleState.currentTsMillis,
     * so scheduleState must be declared above it.
     */
    private val selectedRangeState =
        mutableStateOf(createMonthRange(scheduleState.currentTsMillis.value))

    private fun setRange(range: LongRange) {
        selectedRangeState.value = range
    }

    /**
     * Unlike loadOrders, this sets no LOADING state first; on success it assumes data is non-null
     * and replaces the whole busy-day list.
     */
    fun loadBusyDays() {
        viewModelScope.launch {
            when (val response = ScheduleArtistApi.fetchRecentSchedule(LoginManager.userAccount)) {
                is OkResponse -> {
                    val data = response.data!!
                    scheduleState.busyDayTsMillisList.value = data.busyTimestamps
                    scheduleState.busyDayLoadState.value = LoadState.LOADED
                }

                is AlertResult -> {
                    scheduleState.busyDayLoadState.value = LoadState.ERROR_CAN_BE_RETRIED
                    scheduleState.busyDayErrorMsg.value = response.message
                }
            }
        }
    }

    fun loadOrders() {
        scheduleState.orderLoadState.value = LoadState.LOADING
        viewModelScope.launch {
            // Converts the selected day from milliseconds to seconds before the call, e.g.
            // 1700000000000 becomes 1700000000, despite the variable's name.
            val selectedTsMilli = scheduleState.selectedDayTsMillis.value / 1000
            when (val res = ScheduleArtistApi.fetchScheduleDetail(selectedTsMilli)) {
                is OkResponse -> {
                    val data = res.data!!
                    with(scheduleState) {
                        selectedDayOrders.value = data.orders
                        selectedDayTotalCount.intValue = data.totalCount
                        selectedDayWaitSubmitCount.value = data.waitSubmitCount
                    }

                    // 同步产品单备注和星标到对应的 repository
                    val productOrders = data.orders.filter {
                        it.orderType == OrderType.PRODUCT_ORDER
                    }
                    // associate keys by orderId, so if two orders share an id the later one in the
                    // list wins.
                    ProductOrderRemarkRepository.updateRemarks(
                        productOrders.associate { it.orderId to OrderRemarkStatus(it.orderId, it.remark) }
                    )
                    ProductOrderStarRepository.updateStarred(
                        productOrders.associate { it.orderId to OrderStarStatus(it.orderId, it.isStarred == true) }
                    )

                    // 同步项目单备注和星标到对应的 repository
                    val projectOrders = data.orders.filter {
                        it.orderType == OrderType.PROJECT
                    }
                    ProjectOrderRemarkRepository.updateRemarks(
                        projectOrders.associate { it.orderId to OrderRemarkStatus(it.orderId, it.remark) }
                    )
                    ProjectOrderStarRepository.updateStarred(
                        projectOrders.associate { it.orderId to OrderStarStatus(it.orderId, it.isStarred == true) }
                    )

                    // LOADED is set only after the repositories have been updated, so a LOADED
                    // state means the remarks and stars are already in sync.
                    scheduleState.orderLoadState.value = LoadState.LOADED
                }

                is AlertResult -> {
                    // On failure the previously loaded orders and counts are kept; only the load
                    // state and message change.
                    scheduleState.orderLoadState.value = LoadState.ERROR_CAN_BE_RETRIED
                    scheduleState.orderErrorMsg.value = res.message
                }
            }
        }
    }

    /**
     * 获取指定月份的日程列表数据
     * @param cal 日历对象，用于确定要获取数据的月份
     */
    fun loadSchedules(cal: Calendar) {
        // 启动协程进行异步数据获取
        viewModelScope.launch {
            // 获取月初和月末的时间戳
            val (monthBegin, monthEnd) = TimeUtils.getMonthRange(cal)

            // 调用API获取指定时间范围内的日程列表
            val res = ScheduleListFetcher.fetchScheduleList(
                LoginManager.userAccount,
                monthBegin / 1000,
                monthEnd / 1000,
            )

            // 检查API调用结果
            when (res) {
                is OkResponse -> {
                    // 处理成功的响应数据

                    // 获取月份索引（0-11，转换为1-12，带年份）
                    val month = cal.monthKey()
                    // Assumes a successful response always carries data; a null body would throw
                    // here.
                    val data = res.data!!

                    // 数据转换：将API返回的日程项转换为UI需要的格式
                    val monthScheduleData = data.scheduleList.map {
                        // The API gives seconds, so multiplying by 1000 restores milliseconds,
                        // e.g. 1700000000 becomes 1700000000000.
                        SellerScheduleCalendarData(
                            tsMillis = it.tsSecs * 1000,
                            isBusyDay = it.isBusy,
                            orderCountWaitToSubmitArtwork = it.waitSubmitArtworkOrderCount,
                            orderCountSubmittedArtwork = it.submittedArtworkOrderCount,
                            orderPriceCentsWaitToSubmitArtwork = it.incomeCents,
                            ovsOrderPriceCentsWaitToSubmitArtwork = it.ovsIncomeCents,
                        )
                    }
                    // 将转换后的数据存储到月份-数据映射中
                    scheduleState.monthToScheduleDataMap[month] = monthScheduleData
                    // 存储额外数据到月份-额外数据映射中
                    data.extras?.let { scheduleState.monthToScheduleExtraMap[month] = it }

                    // 更新UI状态中的其他数据
                    with(scheduleState) {
                        // 更新待提交数量可见性
                        submitCountVisible.value = data.extras?.waitSubmitCountVisible?.enabled
                        submitCountVisibleTip.value = data.extras?.waitSubmitCountVisibleTip
                        // 更新总提交数量
                        totalSubmitCount.value = data.extras?.schedulingCount
                        // 更新是否可以添加外部订单的状态
                        canAddExternalOrder.value = data.extras?.canAddExternalOrder
                        // 更新当前查看的月份
                        viewedMonthCalendar.value = TimeUtils.getCalendar(cal.timeInMillis)
                        // 设置首次日程列表加载状态为已加载
                        firstScheduleListLoadState.value = LoadState.LOADED
                    }
                }

                is AlertResult -> {
                    // 处理失败的响应
                    // 如果当前状态是加载中，则设置为可重试错误状态
                    scheduleState.run {
                        // The state moves to a retryable error only while it is still LOADING, so
                        // a failed fetch for another month after the first load keeps LOADED and
                        // just records the message.
                        if (firstScheduleListLoadState.value == LoadState.LOADING) {
                            firstScheduleListLoadState.value = LoadState.ERROR_CAN_BE_RETRIED
                        }
                        // 保存错误消息
                        firstScheduleListErrorMsg.value = res.message
                    }
                }
            }
        }
    }

    // 可编辑的时间范围：从当前时间起 180 天
    fun createRange(currentTsMillis: Long): LongRange {
        // Both ends are inclusive; 180 days × 86,400,000 ms per day gives the 15,552,000,000
        // offset.
        return LongRange(
            currentTsMillis,
            15552000000L + currentTsMillis
        )
    }

    fun createMonthRange(currentTsMillis: Long): LongRange {
        return TimeWindowFactory.createRange(currentTsMillis)
    }

    fun modifySchedule(context: Context, newBusyDayTsMillisList: List<Long>) {
        // The loading dialog is shown before launching and cleared after either result branch. The reload
        // triggered on success runs in its own coroutine, so the flag clears before that reload
        // finishes.
        scheduleState.setShowLoadingDialog(true)
        viewModelScope.launch {
            // The clock is refreshed before filtering so the 180-day editable window starts at the
            // moment of saving, and resetSelectedRange later uses this same timestamp.
            scheduleState.currentTsMillis.value = System.currentTimeMillis()
            // 只提交可编辑范围内的忙碌日，并按时间升序排列
            val busyDays = newBusyDayTsMillisList
                .filter { TimeUtils.isWithinRange(it, createRange(scheduleState.currentTsMillis.value)) }
                .sortedBy { it }
            // If every day falls outside the window, an empty list is still sent.
            when (val res = ScheduleArtistApi.modifyRecentSchedule(busyDays)) {
                is ApiResponse2 -> {
                    // Clearing the cache drops every month, not just the viewed one, so other
                    // months are fetched again when next needed.
                    scheduleState.monthToScheduleDataMap.clear()
                    // Setting LOADING before the reload lets loadSchedules mark a failed reload as
                    // retryable, since its error branch only acts on LOADING.
                    scheduleState.firstScheduleListLoadState.value = LoadState.LOADING
                    // loadSchedules launches its own coroutine, so this returns at once and the
                    // toast and dialog changes below happen before the reload completes.
                    loadSchedules(scheduleState.viewedMonthCalendar.value)
                    showToast(context, "设置成功")
                    scheduleState.showChangedBusyDayDialog.value = false
                }

                is FailureResult -> showToast(context, res.message)
            }
            scheduleState.setShowLoadingDialog(false)
        }
    }

    /**
     * A null id returns at once with no toast; on success nothing is updated here, and only a
     * failure is shown to the user.
     */
    fun remarkProductOrder(orderId: String?, remark: String, context: Context) {
        if (orderId == null) {
            return
        }
        viewModelScope.launch {
            when (val res = ProductOrderRemarkRepository.remarkOrder(orderId, remark, PageSource.MY_SCHEDULE)) {
                is ApiResponse2 -> Unit
                is FailureResult -> showToast(context, res.message)
            }
        }
    }

    fun remarkProjectOrder(orderId: String?, remark: String, context: Context) {
        if (orderId == null) {
            return
        }
        viewModelScope.launch {
            when (val res = ProjectOrderRemarkRepository.remarkOrder(orderId, remark, PageSource.MY_SCHEDULE)) {
                is ApiResponse2 -> Unit
                is FailureResult -> showToast(context, res.message)
            }
        }
    }

    /**
     * The id parameter is non-null here, so unlike the remark methods there is no early return.
     */
    fun starProductOrder(orderId: String, isToStarred: Boolean, context: Context) {
        viewModelScope.launch {
            when (val res = ProductOrderStarRepository.changeStarredStatus(orderId, isToStarred, PageSource.MY_SCHEDULE)) {
                is ApiResponse2 -> Unit
                is FailureResult -> showToast(context, res.message)
            }
        }
    }

    fun starProjectOrder(orderId: String, isToStarred: Boolean, context: Context) {
        viewModelScope.launch {
            when (val res = ProjectOrderStarRepository.changeStarredStatus(orderId, isToStarred, PageSource.MY_SCHEDULE)) {
                is ApiResponse2 -> Unit
                is FailureResult -> showToast(context, res.message)
            }
        }
    }

    /**
     * Uses the timestamp last set by modifySchedule, or the one the state held when created, not
     * the current clock.
     */
    fun resetSelectedRange() {
        setRange(createMonthRange(scheduleState.currentTsMillis.value))
    }

    fun updateSubmitCountVisible(updatedValue: Boolean, context: Context) {
        scheduleState.setShowLoadingDialog(true)
        viewModelScope.launch {
            // The local visibility flag is changed only after the server accepts this setting, so
            // on failure the UI keeps the old value.
            val param = SettingParam(updatedValue)
            when (val res = SettingsRepository.updateUserSettings(scheduleVisibleSetting = param)) {
                is ApiResponse2 -> {
                    scheduleState.submitCountVisible.value = updatedValue
                    showToast(context, "修改成功")
                }

                is FailureResult -> showToast(context, res.message)
            }
            // The loading dialog is cleared after either branch, so a failed update does not leave
            // it showing.
            scheduleState.setShowLoadingDialog(false)
        }
    }

    companion object
}
