/*
 * Renders a monthly schedule screen: a header with a month selector, a summary and calendar for
 * the viewed month, the selected day's orders, and the dialogs layered over them. All state lives
 * in viewModel.state. The composables read its fields and write back flags such as
 * showManagementDialog or selectedDayTsMillis, while the view model does the loading. Changing the
 * selected day triggers an effect that reloads orders and may move the viewed month, and paging
 * months loads schedules only for months not yet cached. The first schedule load gates the whole
 * page, while orders and busy days each have their own load state.
 */
package com.netease.huajia.schedule.ui

import android.content.Context
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.BaselineShift
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.material.Divider as ScheduleDivider
import androidx.compose.material.TextButton
import app.button2.AppIconButton
import com.netease.huajia.R as CommonR
import app.dialog.BottomSheetDialog
import dialog.LoadingDialog
import java.util.Calendar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.loadable.LoadState
import app.common.formatCurrencyValue
import buyer.schedule.MyScheduleUIState
import buyer.schedule.MyScheduleViewModel
import closet.vm.OrderType
import app.orders.buyerguide.BaseOrderInfo
import app.orders.buyerguide.EditRemarkDialog
import app.orders.buyerguide.EditRemarkInfo
import app.price.PriceFormatter
import pickerkit.BusyDayPicker
import schedulewidget.SummaryHeader
import app.schedule.OrderInfoShownMode as DayLabelMode
import app.schedule.ScheduleCalendar
import ui.schedule.dialog.ManagementDialog as ScheduleSettingPanel
import ui.schedule.dialog.ChangeWaitSubmitCountVisibleDialog as SwitchStatusDialog
import com.netease.huajia.R
import app.schedule.ui.MonthSelector
import app.schedule.ui.MySchedulePageComposables as ScheduleSlots
import app.layout.Tab as SalesStatType
import app.layout.AppLoadable as StatefulContent
import app.theme.AppTheme
import time.TimeUtils
import appbar.AppTopBar
import unnamed.SalesStatType as SalesStatCategory
import unnamed.SalesStatOptions
import app.time.monthKey

/**
 * Page content appears only through StatefulContent, driven by the first schedule-list load state,
 * and a retry reloads the month currently viewed. The dialog layer is composed after it and
 * outside it, in a full-size box with imePadding, so dialogs can show whatever the load state is.
 */
@Composable
fun MySchedulePage(
    onBackPressed: () -> Unit,
    viewModel: MyScheduleViewModel,
) {
    StatefulContent(
        state = viewModel.state.firstScheduleListLoadState,
        errorWithRetryText = viewModel.state.firstScheduleListErrorMsg.value,
        performLoad = { viewModel.loadSchedules(viewModel.state.viewedMonthCalendar.value) },
    ) {
        PageContent(
            onBackPressed = onBackPressed,
            viewModel = viewModel
        )
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .imePadding()
    ) {
        DialogUI(viewModel)
    }
}

/**
 * Hosts the page's overlays. Each one is shown or hidden only by a flag or nullable value in
 * uiState, and its dismiss callback resets that value.
 */
@Composable
private fun DialogUI(viewModel: MyScheduleViewModel) {
    val context = LocalContext.current
    val uiState = viewModel.state
    val scope = rememberCoroutineScope()
    val switchStatus = uiState.submitCountVisible.value

    // Arguments are positional: visibility, the current switch value, dismiss, then the actions
    // that open the busy-day sheet and the submit-count dialog. The add-external-order flag counts
    // as false while it is still null.
    ScheduleSettingPanel(
        uiState.showManagementDialog.value,
        switchStatus,
        { uiState.showManagementDialog.value = false },
        { uiState.showChangedBusyDayDialog.value = true },
        { uiState.showChangeWaitSubmitCountVisibleDialog.value = true },
        uiState.canAddExternalOrder.value ?: false,
        { DialogEventCollector(scope, viewModel) },
    )

    // The switch dialog needs a known current value, so it is skipped while submitCountVisible is
    // null. Its confirm callback hands the new setting and the context to the view model.
    if (switchStatus != null) {
        SwitchStatusDialog(
            uiState.showChangeWaitSubmitCountVisibleDialog.value,
            viewModel.state.totalSubmitCount.value,
            switchStatus,
            uiState.submitCountVisibleTip.value,
            { enabled -> viewModel.updateSubmitCountVisible(enabled, context) },
            { uiState.showChangeWaitSubmitCountVisibleDialog.value = false },
        )
    }

    // 菜单关闭后重置忙碌日期的加载状态
    LaunchedEffect(uiState.showManagementDialog.value) {
        // The effect restarts on every change of the flag, including first composition. It acts
        // only when the flag is false, so each time the menu closes the busy-day loadable goes
        // back to LOADING.
        if (!uiState.showManagementDialog.value) {
            uiState.busyDayLoadState.value = LoadState.LOADING
        }
    }

    // Outside taps do not close the sheet. It closes only through its own onDismiss or the
    // picker's dismiss, and both clear the same flag.
    BottomSheetDialog(
        show = uiState.showChangedBusyDayDialog.value,
        dismissOnClickOutside = false,
        onDismiss = { uiState.showChangedBusyDayDialog.value = false },
    ) {
        StatefulContent(
            state = uiState.busyDayLoadState,
            errorWithRetryText = uiState.busyDayErrorMsg.value,
            performLoad = { viewModel.loadBusyDays() },
        ) {
            // The picker opens at the selected day with the current busy days. Its selectable
            // range comes from the view model and is based on the current time. Confirming sends
            // the whole new busy-day list to modifySchedule.
            BusyDayPicker(
                initialTsMillis = uiState.selectedDayTsMillis.value,
                title = "修改忙碌日期",
                busyDayTsMillisList = uiState.busyDayTsMillisList.value,
                selectableRange = viewModel.createRange(uiState.currentTsMillis.value),
                onConfirm = { newBusyDayTsMillisList ->
                    viewModel.modifySchedule(context, newBusyDayTsMillisList)
                },
                onDismiss = { uiState.showChangedBusyDayDialog.value = false },
                modifier = Modifier.background(MaterialTheme.colors.surface),
                footer = null,
            )
        }
    }

    LoadingDialog(uiState.showLoadingDialog.value)

    // A non-null currentRemarkOrder both opens the remark dialog and identifies the order being
    // edited. Dismissing sets it back to null.
    val remarkingOrder = viewModel.state.currentRemarkOrder.value
    if (remarkingOrder != null) {
        val user = remarkingOrder.buyer
        EditRemarkDialog(
            true,
            EditRemarkInfo(
                remarkingOrder.remark,
                BaseOrderInfo(
                    null,
                    user.let { BaseOrderInfo.User(it.name, it.avatar, it.avatarFrame) },
                    remarkingOrder.name,
                    remarkingOrder.expectedFinishTimeTsSecs,
                    remarkingOrder.currentStage?.name,
                    remarkingOrder.currentStageStatusDesc,
                ),
            ),
            true,
            { it ->
                when (remarkingOrder.orderType) {
                    // The confirmed remark goes to the view-model call that matches the order
                    // type. An order whose type is null ignores the confirm.
                    OrderType.PROJECT -> viewModel.remarkProjectOrder(remarkingOrder.orderId, it, context)

                    OrderType.PRODUCT_ORDER -> viewModel.remarkProductOrder(remarkingOrder.orderId, it, context)

                    null -> Unit
                }
            },
            { viewModel.state.currentRemarkOrder.value = null },
        )
    }
}

/**
 * Stacks a header image with the top bar and month selector overlaid, then the scrolling summary,
 * calendar and order list, then a box that shows the orders' loading or error state.
 */
@Composable
private fun PageContent(
    onBackPressed: () -> Unit,
    viewModel: MyScheduleViewModel
){
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    val state = viewModel.state

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colors.surface)
            .navigationBarsPadding(),
    ) {
        Box {
            Image(
                painter = painterResource(R.drawable.schedule_page_header_bg),
                contentDescription = null,
                modifier = Modifier.fillMaxWidth(),
                contentScale = ContentScale.FillWidth,
            )
            // The overlay column matches the image's size, so the header's height comes from the
            // image scaled to full width. The month selector takes whatever height the top bar
            // leaves.
            Column(
                modifier = Modifier
                    .matchParentSize()
                    .statusBarsPadding(),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                TopBar(
                    onBackPressed = onBackPressed,
                    onSettingClick = { state.showManagementDialog.value = true },
                )
                Box(
                    modifier = Modifier.weight(1f),
                    contentAlignment = Alignment.Center,
                ) {
                    MonthSelector(
                        modifier = Modifier,
                        dateRange = viewModel.selectedRange,
                        viewedMonth = viewModel.state.viewedMonthCalendar,
                        onMonthChanged = { changedCal ->
                            onCalendarChanged(state, viewModel, changedCal)
                        },
                    )
                }
            }
        }

        // 监听select date变化，处理日历UI
        LaunchedEffect(state.selectedDayTsMillis.value) {
            // Runs on first composition and on every change of the selected day. It reloads the
            // orders and, if the new day lies outside viewModel.selectedRange, moves the viewed
            // month to that day's calendar so the calendar shows the selection.
            viewModel.loadOrders()
            viewModel.state.apply {
                val newTs = selectedDayTsMillis.value
                if (!TimeUtils.isWithinRange(newTs, viewModel.selectedRange)) {
                    viewModel.state.viewedMonthCalendar.value =
                        TimeUtils.getCalendar(newTs)
                }
            }
        }

        LazyColumn(
            modifier = Modifier.fillMaxWidth(),
        ) {
            buildLazyList(viewModel, state, context, scope)
        }

        // 订单未加载完成时占满剩余空间以展示加载/错误状态
        val ordersModifier = when (viewModel.state.orderLoadState.value) {
            LoadState.LOADING,
            LoadState.ERROR_CAN_BE_RETRIED,
            LoadState.RELOADING,
            LoadState.ERROR_FINAL -> Modifier.weight(1f)

            LoadState.LOADED -> Modifier
        }
        Box(modifier = ordersModifier) {
            // The loaded orders themselves are rendered as lazy items in the list above, not
            // inside this box.
            StatefulContent(
                state = viewModel.state.orderLoadState,
                errorWithRetryText = viewModel.state.orderErrorMsg.value,
                performLoad = { viewModel.loadOrders() },
                content = ScheduleSlots.placeholderContent,
            )
        }
    }
}

private fun onCalendarChanged(
    state: MyScheduleUIState,
    viewModel: MyScheduleViewModel,
    changedCal: Calendar
) {
    // The schedule maps are keyed by year * 100 + month 1..12 (monthKey, as Calendar.MONTH is zero-based). Data
    // loads only when that month has no entry, so paging back to a month already fetched does not
    // request it again.
    if (state.monthToScheduleDataMap[changedCal.monthKey()] == null) {
        viewModel.loadSchedules(changedCal)
    }
}

/**
 * Emits one fixed item holding the summary and calendar. Only once orders are loaded does it add a
 * sticky day header and one item per order. The constant keys and the contentType values 0, 1 and
 * 2 keep each kind of row separate for reuse.
 */
@OptIn(ExperimentalFoundationApi::class)
private fun LazyListScope.buildLazyList(
    viewModel: MyScheduleViewModel,
    state: MyScheduleUIState,
    context: Context,
    scope: CoroutineScope
) {
    item(key = "gzEunZVHGfQTDjoibL26weOW4hpraY3F", contentType = 0) {
        val saleType = SalesStatOptions.options
        val selectedSaleType = SalesStatOptions.optionsState.value
        // This is the same year-and-month key used by onCalendarChanged, so the header and the
        // calendar read the data cached for the viewed month.
        val month = state.viewedMonthCalendar.value.monthKey()
        // With no cached extras for the month, every count and amount falls back to zero.
        val extras = state.monthToScheduleExtraMap[month]

        SaleInfo(
            list = saleType,
            selected = selectedSaleType,
            schedulingCount = extras?.schedulingCount ?: 0,
            waitSubmitCount = extras?.totalOrderCount ?: 0,
            totalIncome = extras?.totalIncomeCents ?: 0L,
            totalFinished = extras?.totalFinishedIncomeCents ?: 0L,
            ovsIncome = extras?.ovsTotalIncomeCents ?: 0L,
            ovsFinished = extras?.ovsTotalFinishedIncomeCents ?: 0L,
            onItemClick = { SalesStatOptions.optionsState.value = it },
        )

        // The calendar's per-day label follows the selected summary tab. Its id is matched against
        // SalesStatCategory: sold-out shows counts, income shows prices, and an id that matches no
        // category shows nothing.
        val selectedId = SalesStatOptions.optionsState.value.id
        // A day tap only writes selectedDayTsMillis. The effect in PageContent keyed on that value
        // does the reloading and the month change.
        ScheduleCalendar(
            scheduleCalendarDataList = state.monthToScheduleDataMap[month] ?: emptyList(),
            todayTsMillis = state.currentTsMillis.value,
            viewedMonth = state.viewedMonthCalendar.value,
            selectedDayTsMillis = state.selectedDayTsMillis.value,
            orderInfoShownMode = when (SalesStatCategory.values().firstOrNull { it.id == selectedId }) {
                SalesStatCategory.SOLD_OUT -> DayLabelMode.SHOW_COUNT
                SalesStatCategory.INCOME -> DayLabelMode.SHOW_PRICE
                null -> DayLabelMode.SHOW_NOTHING
            },
            showPrices = true,
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
            onDayTap = { dayState ->
                viewModel.state.selectedDayTsMillis.value = dayState.data.tsMillis
            },
        )
        ScheduleDivider(Modifier.padding(horizontal = 16.dp))
    }

    // The header and order rows exist only in the LOADED state. In every other state, the weighted
    // box in PageContent shows the load state instead.
    if (viewModel.state.orderLoadState.value == LoadState.LOADED) {
        stickyHeader(key = "DuqQlO7hk3eF2dG0bmEpRAHz1M4vtVLI", contentType = 1) {
            // waitCount is compared as a string. "0" drops the suffix, while for example "3"
            // yields （待交稿3）. The busy flag is false when the selected day has no schedule.
            val waitCount = state.selectedDayWaitSubmitCount.value

            SummaryHeader(
                countAll = state.selectedDayTotalCount.intValue,
                countWait = if (waitCount != "0") "（待交稿$waitCount）" else null,
                isBusyDay = state.selectedDaySchedule?.isBusyDay ?: false,
                dayTsMillis = state.selectedDayTsMillis.value,
            )
        }

        val orders = state.selectedDayOrders.value
        // Order ids are the item keys, and LazyColumn requires keys to be unique within the list.
        // Two orders with the same id on one day would therefore fail when composed.
        items(
            orders,
            key = { it.orderId },
            contentType = { 2 }
        ) { order ->
            ScheduleOrderItem(
                order = order,
                viewModel = viewModel,
                context = context,
                scope = scope
            )
        }
    }
}

/**
 * Draws the tab switch on the left and the month total on the right. The total's text depends on
 * which category the selected tab maps to.
 */
@Composable
private fun SaleInfo(
    modifier: Modifier = Modifier,
    list: List<SalesStatType>,
    selected: SalesStatType,
    schedulingCount: Int,
    waitSubmitCount: Int,
    totalIncome: Long,
    totalFinished: Long,
    ovsIncome: Long,
    ovsFinished: Long,
    onItemClick: (SalesStatType) -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The caller's modifier is applied to this tab group, not to the outer row.
        Row(
            modifier = modifier
                .background(MaterialTheme.colors.background, RoundedCornerShape(4.dp))
                .padding(2.dp)
        ) {
            list.forEach { item ->
                val isSelected = selected == item
                // The selected tab gets a surface background, a thin primary border and
                // full-opacity text. The other tabs stay transparent with secondary-alpha text.
                // clip comes before clickable, so the touch feedback keeps the rounded corners.
                Text(
                    text = item.name,
                    modifier = Modifier
                        .clip(RoundedCornerShape(4.dp))
                        .clickable { onItemClick(item) }
                        .background(if (isSelected) MaterialTheme.colors.surface else Color.Unspecified)
                        .let {
                            if (isSelected) {
                                it.border(0.5.dp, AppTheme.colors.primary, RoundedCornerShape(4.dp))
                            } else {
                                it
                            }
                        }
                        .padding(horizontal = 20.dp, vertical = 3.5.dp),
                    textAlign = TextAlign.Center,
                    style = if (isSelected) {
                        AppTheme.text.caption.copy(color = MaterialTheme.colors.onSurface)
                    } else {
                        AppTheme.text.caption.copy(
                            color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary)
                        )
                    },
                )
            }
        }

        // The selected option's id must match a category, because with no match the non-null
        // assertion throws.
        val category = SalesStatCategory.values().firstOrNull { it.id == selected.id }!!
        var soldOutText: AnnotatedString? = null
        var cnyIncomeText: AnnotatedString? = null
        var ovsIncomeText: AnnotatedString? = null
        when (category) {
            SalesStatCategory.SOLD_OUT -> {
                soldOutText = buildAnnotatedString {
                    // Example: 3 scheduling and 5 waiting give "3/5". Both zero collapse to a
                    // single "0", while 0 and 2 still give "0/2".
                    if (schedulingCount == 0 && waitSubmitCount == 0) {
                        append("0")
                    } else {
                        append(schedulingCount.toString())
                        append("/")
                        append(waitSubmitCount.toString())
                    }
                }
            }

            SalesStatCategory.INCOME -> {
                // A currency line exists only when its total or its finished amount is positive.
                // The first amount always carries its symbol; the second carries it only when the
                // other currency is absent. So CNY alone gives ¥ total/¥ finished, while both
                // currencies give ¥ total/finished and $ total/finished.
                val hasOvsIncome = ovsIncome > 0L || ovsFinished > 0L
                val hasCnyIncome = totalIncome > 0L || totalFinished > 0L
                ovsIncomeText = if (hasOvsIncome) {
                    buildAnnotatedString {
                        generateMoneyFormatString(ovsIncome, isOversea = true, showSymbol = true)
                        append("/")
                        generateMoneyFormatString(ovsFinished, isOversea = true, showSymbol = !hasCnyIncome)
                    }
                } else {
                    null
                }
                cnyIncomeText = if (hasCnyIncome) {
                    buildAnnotatedString {
                        generateMoneyFormatString(totalIncome, isOversea = false, showSymbol = true)
                        append("/")
                        generateMoneyFormatString(totalFinished, isOversea = false, showSymbol = !hasOvsIncome)
                    }
                } else {
                    null
                }
            }
        }

        // When both currencies exist, CNY comes first, so it sits beside the label and overseas
        // income goes on the second line. An empty list, meaning income with no amounts, is shown
        // as "0".
        val amountTexts = when (category) {
            SalesStatCategory.SOLD_OUT -> listOfNotNull(soldOutText)
            SalesStatCategory.INCOME -> listOfNotNull(cnyIncomeText, ovsIncomeText)
        }

        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            Row(
                modifier = Modifier.align(Alignment.End),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = stringResource(R.string.schedule_month_total),
                    modifier = Modifier
                        .alignByBaseline()
                        .padding(start = 4.dp),
                    color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.tertiary),
                    textAlign = TextAlign.Start,
                    style = AppTheme.text.caption,
                )
                // With two lines, both use the smaller subtitle1 style. A single value uses h6.
                Text(
                    text = if (amountTexts.isEmpty()) AnnotatedString("0") else amountTexts[0],
                    modifier = Modifier
                        .alignByBaseline()
                        .padding(start = 4.dp),
                    color = AppTheme.colors.onSurface,
                    style = if (amountTexts.size > 1) {
                        AppTheme.text.subtitle1
                    } else {
                        AppTheme.text.h6
                    },
                )
            }
            if (amountTexts.size > 1) {
                Text(
                    text = amountTexts[1],
                    modifier = Modifier
                        .align(Alignment.End)
                        .padding(start = 4.dp),
                    color = AppTheme.colors.onSurface,
                    style = AppTheme.text.subtitle1,
                )
            }
        }
    }
}

/**
 * The bar is transparent with no elevation, so the header image behind it stays visible. The back
 * button calls onBackPressed, and the text action calls onSettingClick, which opens the management
 * panel.
 */
@Composable
private fun TopBar(
    onBackPressed: () -> Unit,
    onSettingClick: () -> Unit
) {
    AppTopBar(
        title = ScheduleSlots.topBarIcon,
        navigationIcon = {
            Row(
                modifier = Modifier.padding(horizontal = 4.dp, vertical = 0.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                AppIconButton(
                    icon = CommonR.drawable.ic_back,
                    padding = PaddingValues(8.dp),
                    onClick = { onBackPressed() },
                )
            }
        },
        actions = {
            TextButton(
                onSettingClick,
                Modifier.padding(end = 8.dp),
                content = ScheduleSlots.hollowButtonContent,
            )
        },
        containerColor = Color.Transparent,
        elevation = 0.dp,
    )
}

/**
 * Appends an optional currency symbol in caption style, raised slightly by a baseline shift,
 * followed by the amount that formatCurrencyValue formats from cents. It is composable because it
 * reads AppTheme styles.
 */
@Composable
private fun AnnotatedString.Builder.generateMoneyFormatString(
    cents: Long,
    isOversea: Boolean,
    showSymbol: Boolean
) {
    if (showSymbol) {
        withStyle(
            AppTheme.text.caption.toSpanStyle().copy(baselineShift = BaselineShift(0.05f))
        ) {
            append(if (isOversea) "$" else "¥")
            append("\u202F") // 防折行空格
        }
    }
    append(formatCurrencyValue(cents))
}
