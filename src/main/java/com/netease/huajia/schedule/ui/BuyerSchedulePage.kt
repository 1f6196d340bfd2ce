/*
 * Renders the buyer schedule screen from the view model's uiState. AppLoadable gates the whole
 * screen on the first schedule load and retries it on error. Month data is then cached per
 * monthKey in the state's maps, so changing months loads only months not yet held. Tapping a day
 * sets selectedDayTsMillis, which restarts the order load for that day. The day's summary and rows
 * appear only once that load reports LOADED.
 */
package com.netease.huajia.schedule.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.button2.AppIconButton
import app.common.formatCurrencyValue
import app.layout.AppLoadable
import app.loadable.LoadState
import app.route.OrderNavigator2
import app.route.ProjectDetailRouter
import app.schedule.OrderInfoShownMode
import app.schedule.ScheduleCalendar
import app.schedule.ui.MonthSelector
import app.theme.AppTheme
import appbar.AppTopBar
import buyer.schedule.BuyerScheduleViewModel
import closet.vm.OrderType
import com.netease.huajia.R
import time.TimeUtils
import app.time.monthKey

/**
 * The buyer's schedule: the month's calendar of their orders' deadlines (counts waiting for artwork or for acceptance),
 * the month's totals, and the selected day's orders, each opening its project or product order. Written from its caller
 * `BuyerScheduleActivity` over `BuyerScheduleViewModel`, as `MySchedulePage` is laid out.
 */
@Composable
fun BuyerSchedulePage(
    onNavigateBack: () -> Unit,
    viewModel: BuyerScheduleViewModel,
) {
    val state = viewModel.uiState
    val context = LocalContext.current
    // A retry reloads whichever month is viewed at that moment.
    AppLoadable(
        state = state.firstScheduleListLoadState,
        errorWithRetryText = state.firstScheduleListErrorMsg.value,
        performLoad = { viewModel.loadScheduleList(state.viewedMonthCalendar.value) },
    ) {
        // Keyed on the selected day, so it runs when the content first appears and again on each
        // day change. A month change alone does not reload orders.
        LaunchedEffect(state.selectedDayTsMillis.value) { viewModel.loadOrders() }
        Column(Modifier.fillMaxSize().background(MaterialTheme.colors.surface).statusBarsPadding().navigationBarsPadding()) {
            AppTopBar(
                title = { Text(stringResource(R.string.mine_buyer_schedule), style = AppTheme.text.h6) },
                navigationIcon = {
                    AppIconButton(icon = R.drawable.ic_back, padding = PaddingValues(8.dp), onClick = onNavigateBack)
                },
                containerColor = Color.Transparent,
                elevation = 0.dp,
            )
            // A month change loads data only when monthToScheduleDataMap has nothing for that
            // month. A month already in the map is shown from the map without a new load.
            MonthSelector(
                modifier = Modifier.fillMaxWidth(),
                dateRange = viewModel.getCalendarState(),
                viewedMonth = state.viewedMonthCalendar,
                onMonthChanged = { cal ->
                    if (state.monthToScheduleDataMap[cal.monthKey()] == null) viewModel.loadScheduleList(cal)
                },
            )
            LazyColumn(Modifier.fillMaxWidth()) {
                // The month total and the calendar share one item, so they scroll together with
                // the order rows beneath them.
                item(key = "calendar") {
                    val month = state.viewedMonthCalendar.value.monthKey()
                    val extras = state.monthToScheduleExtraMap[month]
                    // Missing extras, for example while a month is still loading, show 0/0 rather
                    // than hiding the line. With 3 of 5 orders finished, the line ends in 3/5.
                    Text(
                        "${stringResource(R.string.schedule_month_total)} ${extras?.totalFinishedOrderCount ?: 0}/${extras?.totalOrderCount ?: 0}",
                        modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                        style = AppTheme.text.subtitle1,
                    )
                    // The same getCalendarState range bounds both the month selector and the days
                    // that can be tapped. Taps are normalised to the start of the day, so two taps
                    // on the same day give the same key and do not restart the order load.
                    ScheduleCalendar(
                        scheduleCalendarDataList = state.monthToScheduleDataMap[month] ?: emptyList(),
                        todayTsMillis = state.currentTsMillis.value,
                        selectableDaysTsMillisRange = viewModel.getCalendarState(),
                        viewedMonth = state.viewedMonthCalendar.value,
                        selectedDayTsMillis = state.selectedDayTsMillis.value,
                        orderInfoShownMode = OrderInfoShownMode.SHOW_COUNT,
                        showPrices = true,
                        modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                        onDayTap = { state.selectedDayTsMillis.value = TimeUtils.getStartOfDay(it.data.tsMillis) },
                    )
                }
                // Until the day's orders reach LOADED, neither the summary nor any order row is
                // emitted; only the calendar shows.
                if (state.orderLoadState.value == LoadState.LOADED) {
                    item(key = "summary") {
                        // The wait count is a string. "0" hides the bracketed label, and any other
                        // value, for example 2, is shown inside it.
                        val waiting = state.selectedDayWaitAcceptCount.value
                        schedulewidget.SummaryHeader(
                            countAll = state.selectedDayTotalCount.intValue,
                            countWait = if (waiting != "0") "（待验收$waiting）" else null,
                            isBusyDay = false,
                            dayTsMillis = state.selectedDayTsMillis.value,
                        )
                    }
                    // Rows are keyed by orderId, so duplicate ids within one day's list make
                    // LazyColumn throw.
                    items(state.selectedDayOrders.value, key = { it.orderId }) { order ->
                        Column(
                            Modifier.fillMaxWidth().clickable {
                                // Projects open by projectOrProductId and product orders by
                                // orderId. An order with no type does nothing when tapped.
                                when (order.orderType) {
                                    OrderType.PROJECT -> ProjectDetailRouter.showProjectDetail(context, order.projectOrProductId)
                                    OrderType.PRODUCT_ORDER -> OrderNavigator2.openOrderDetail(context, order.orderId)
                                    null -> Unit
                                }
                            }.padding(horizontal = 16.dp, vertical = 8.dp)
                        ) {
                            Text(order.name, style = AppTheme.text.subtitle1)
                            Text("${order.statusDesc}  ¥${formatCurrencyValue(order.priceCents)}", style = AppTheme.text.body2)
                            Text(order.artist.name, style = AppTheme.text.caption)
                        }
                    }
                }
            }
        }
    }
}
