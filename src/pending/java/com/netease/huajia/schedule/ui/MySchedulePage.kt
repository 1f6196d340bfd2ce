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
import buttonkit.ImageIconButton
import buttonkit.TopBarTextButton
import commonres.R as CommonR
import dialogkit.BaseBottomSheetDialog
import dialogkit.LoadingDialog
import java.util.Calendar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.loadable.LoadState
import modifierkit.innerPadding
import app.common.CurrencyUtils
import buyer.schedule.MyScheduleUIState
import buyer.schedule.MyScheduleViewModel
import ordermodel.OrderType
import app.orders.buyerguide.BaseOrderInfo
import app.orders.buyerguide.EditRemarkDialog
import app.orders.buyerguide.EditRemarkInfo
import pickerkit.BusyDayPicker
import app.price.PriceFormatter
import schedulecalendar.DayLabelMode
import app.schedule.ScheduleCalendar
import scheduledialog.ScheduleSettingPanel
import scheduledialog.SwitchStatusDialog
import scheduleres.R
import schedulewidget.MonthSelector
import schedulewidget.ScheduleDivider
import schedulewidget.ScheduleSlots
import schedulewidget.SummaryHeader
import unnamed.SalesStatType
import statekit.StatefulContent
import textkit.TextFormatter
import app.theme.AppTheme
import time.TimeUtils
import topbar.AppTopBar
import unnamed.SalesStatCategory
import unnamed.SalesStatOptions

@Composable
fun MySchedulePage(
    onBackPressed: () -> Unit,
    viewModel: MyScheduleViewModel,
) {
    // Retry reloads the schedules for the month currently being viewed, not the month that first
    // opened.
    StatefulContent(
        loadState = viewModel.state.pageLoadState,
        errorMessage = viewModel.state.pageErrorMessage.value,
        onRetry = { viewModel.loadSchedules(viewModel.state.viewedMonthCalendar.value) },
    ) {
        PageContent(
            onBackPressed = onBackPressed,
            viewModel = viewModel
        )
    }

    // Dialogs sit in their own full-size Box drawn after the page, so they layer above it and
    // imePadding keeps them clear of the soft keyboard.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .imePadding()
    ) {
        DialogUI(viewModel)
    }
}

@Composable
private fun DialogUI(viewModel: MyScheduleViewModel) {
    val context = LocalContext.current
    val uiState = viewModel.state
    val scope = rememberCoroutineScope()
    val switchStatus = uiState.switchStatus.value

    ScheduleSettingPanel(
        uiState.settingMenuVisible.value,
        switchStatus,
        { uiState.settingMenuVisible.value = false },
        { uiState.busyDayEditorVisible.value = true },
        { uiState.switchStatusDialogVisible.value = true },
        uiState.scheduleVisible.value ?: false,
        { scope.launch { viewModel.toggleScheduleVisible() } },
    )

    // The status dialog needs a status value, so it is left out entirely until one is known.
    if (switchStatus != null) {
        SwitchStatusDialog(
            uiState.switchStatusDialogVisible.value,
            viewModel.state.switchStatusCount.value,
            switchStatus,
            uiState.switchStatusDesc.value,
            { enabled -> viewModel.updateSwitchStatus(enabled, context) },
            { uiState.switchStatusDialogVisible.value = false },
        )
    }

    // 菜单关闭后重置忙碌日期的加载状态
    LaunchedEffect(uiState.settingMenuVisible.value) {
        if (!uiState.settingMenuVisible.value) {
            uiState.busyDaysLoadState.value = LoadState.LOADING
        }
    }

    // With cancelable set to false, the editor closes only through onDismissRequest or the
    // picker's own dismiss, not through an outside tap.
    BaseBottomSheetDialog(
        visibleState = uiState.busyDayEditorVisible,
        cancelable = false,
        onDismissRequest = { uiState.busyDayEditorVisible.value = false },
    ) {
        StatefulContent(
            loadState = uiState.busyDaysLoadState,
            errorMessage = uiState.busyDaysErrorMessage.value,
            onRetry = { viewModel.loadBusyDays() },
        ) {
            BusyDayPicker(
                initialTsMillis = uiState.selectedDayTsMillis.value,
                title = "修改忙碌日期",
                busyDayTsMillisList = uiState.busyDayTsMillisList.value,
                selectableRange = viewModel.busyDayPickerRange(uiState.selectedDayTsMillis.value),
                onConfirm = { newBusyDayTsMillisList ->
                    viewModel.updateBusyDays(context, newBusyDayTsMillisList)
                },
                onDismiss = { uiState.busyDayEditorVisible.value = false },
                modifier = Modifier.background(MaterialTheme.colors.surface),
                footer = null,
            )
        }
    }

    LoadingDialog(uiState.loadingDialogVisible.value)

    val remarkingOrder = viewModel.state.remarkingOrder.value
    if (remarkingOrder != null) {
        // The user is optional, so the order info can be built without a user entry.
        val user = remarkingOrder.user
        EditRemarkDialog(
            true,
            EditRemarkInfo(
                remarkingOrder.remark,
                BaseOrderInfo(
                    null,
                    user?.let { BaseOrderInfo.User2(it.uid, it.name, it.avatar) },
                    remarkingOrder.name ?: "",
                    remarkingOrder.price,
                    remarkingOrder.stage?.name,
                    remarkingOrder.stage?.desc,
                ),
            ),
            true,
            { it ->
                when (remarkingOrder.orderType) {
                    OrderType.OLD_PROJECT,
                    OrderType.PROJECT -> viewModel.updateProjectRemark(remarkingOrder.orderId, it, context)

                    OrderType.OVS_PRODUCT,
                    OrderType.PRODUCT -> viewModel.updateProductRemark(remarkingOrder.orderId, it, context)

                    OrderType.EXTERNAL,
                    null -> Unit
                }
            },
            { viewModel.state.remarkingOrder.value = null },
        )
    }
}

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
                painter = painterResource(R.drawable.schedule_header_bg),
                contentDescription = null,
                modifier = Modifier.fillMaxWidth(),
                contentScale = ContentScale.FillWidth,
            )
            Column(
                modifier = Modifier
                    .matchParentSize()
                    .statusBarsPadding(),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                TopBar(
                    onBackPressed = onBackPressed,
                    onSettingClick = { state.settingMenuVisible.value = true },
                )
                Box(
                    modifier = Modifier.weight(1f),
                    contentAlignment = Alignment.Center,
                ) {
                    MonthSelector(
                        modifier = Modifier,
                        selectableRange = viewModel.selectedRange,
                        viewedMonth = viewModel.state.viewedMonthCalendar,
                        onPageChangeListener = { changedCal ->
                            onCalendarChanged(state, viewModel, changedCal)
                        },
                    )
                }
            }
        }

        // 监听select date变化，处理日历UI
        LaunchedEffect(state.selectedDayTsMillis.value) {
            // This runs on every change of the selected day, before the range check below.
            viewModel.onSelectedDayChanged()
            viewModel.state.apply {
                val newTs = selectedDayTsMillis.value
                // If the newly selected day falls outside selectedRange, the viewed month moves to
                // that day's month, and the calendar follows.
                if (!TimeUtils.isWithinRange(newTs, viewModel.selectedRange)) {
                    viewModel.state.viewedMonthCalendar.value =
                        TimeUtils.getDayOfMonth(newTs)
                }
            }
        }

        LazyColumn(
            modifier = Modifier.fillMaxWidth(),
        ) {
            buildLazyList(viewModel, state, context, scope)
        }

        // 订单未加载完成时占满剩余空间以展示加载/错误状态
        val ordersModifier = when (viewModel.state.state.value) {
            LoadState.LOADING,
            LoadState.ERROR_CAN_BE_RETRIED,
            LoadState.RELOADING,
            LoadState.ERROR_FINAL -> Modifier.weight(1f)

            // Once loaded, the orders area takes its natural height instead of filling what
            // remains.
            LoadState.LOADED -> Modifier
        }
        Box(modifier = ordersModifier) {
            StatefulContent(
                loadState = viewModel.state.state,
                errorMessage = viewModel.state.ordersErrorMessage.value,
                onRetry = { viewModel.loadOrders() },
                content = ScheduleSlots.ordersContent,
            )
        }
    }
}

private fun onCalendarChanged(
    state: MyScheduleUIState,
    viewModel: MyScheduleViewModel,
    changedCal: Calendar
) {
    // Calendar.MONTH is zero-based, so adding 1 gives the 1–12 key the schedule maps use. Data
    // loads only when that month has no entry, so paging back to a month already fetched does not
    // request it again.
    if (state.monthToScheduleDataMap[changedCal.get(Calendar.MONTH) + 1] == null) {
        viewModel.loadSchedules(changedCal)
    }
}

@OptIn(ExperimentalFoundationApi::class)
private fun LazyListScope.buildLazyList(
    viewModel: MyScheduleViewModel,
    state: MyScheduleUIState,
    context: Context,
    scope: CoroutineScope
) {
    // The fixed key and a contentType distinct from the header (1) and the order rows (2) keep
    // this block's state and composition separate from the rows below it.
    item(key = "gzEunZVHGfQTDjoibL26weOW4hpraY3F", contentType = 0) {
        val saleType = SalesStatOptions.options
        val selectedSaleType = SalesStatOptions.optionsState.value
        // This is the same 1–12 month key used by onCalendarChanged, so the header and the
        // calendar read the data cached for the viewed month.
        val month = state.viewedMonthCalendar.value.get(Calendar.MONTH) + 1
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

        val selectedId = SalesStatOptions.optionsState.value.id
        ScheduleCalendar(
            days = state.monthToScheduleDataMap[month] ?: emptyList(),
            selectedDayTsMillis = state.selectedDayTsMillis.value,
            viewedMonth = state.viewedMonthCalendar.value,
            focusedDayTsMillis = state.focusedDayTsMillis.value,
            labelMode = when (SalesStatCategory.values().firstOrNull { it.id == selectedId }) {
                SalesStatCategory.SOLD_OUT -> DayLabelMode.SHOW_COUNT
                SalesStatCategory.INCOME -> DayLabelMode.SHOW_PRICE
                null -> DayLabelMode.SHOW_NOTHING
            },
            dayClickable = true,
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
            onDayClick = { dayState ->
                viewModel.state.focusedDayTsMillis.value = dayState.day.timestampMillis
                viewModel.loadOrders()
            },
        )
        ScheduleDivider(Modifier.padding(horizontal = 16.dp))
    }

    // The summary header and order rows are added only once orders have loaded. In every other
    // state, the Box below the list shows the loading or error view instead.
    if (viewModel.state.state.value == LoadState.LOADED) {
        stickyHeader(key = "DuqQlO7hk3eF2dG0bmEpRAHz1M4vtVLI", contentType = 1) {
            val waitCount = state.waitSubmitCountText.value

            SummaryHeader(
                countAll = state.totalSubmitCount.intValue,
                countWait = if (waitCount != "0") "（待交稿$waitCount）" else null,
                isBusyDay = state.selectedDay?.isBusyDay ?: false,
                dayTsMillis = state.focusedDayTsMillis.value,
            )
        }

        val orders = state.selectedDayOrders.value
        // LazyColumn requires unique keys, so orderId must not repeat within one day's orders. The
        // key also keeps each row's state attached to its order when the list changes.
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
        Row(
            modifier = modifier
                .background(MaterialTheme.colors.background, RoundedCornerShape(4.dp))
                .innerPadding(2)
        ) {
            list.forEach { item ->
                val isSelected = selected == item
                Text(
                    text = item.showName,
                    modifier = Modifier
                        .clip(RoundedCornerShape(4.dp))
                        .clickable { onItemClick(item) }
                        .background(if (isSelected) MaterialTheme.colors.surface else Color.Unspecified)
                        .let {
                            if (isSelected) {
                                it.border(0.5.dp, AppTheme.colors.brand.primary, RoundedCornerShape(4.dp))
                            } else {
                                it
                            }
                        }
                        .padding(horizontal = 20.dp, vertical = 3.5.dp),
                    textAlign = TextAlign.Center,
                    style = if (isSelected) {
                        AppTheme.typography.captionMedium.copy(color = MaterialTheme.colors.onSurface)
                    } else {
                        AppTheme.typography.caption.copy(
                            color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.alpha.secondary)
                        )
                    },
                )
            }
        }

        // The !! requires every option in SalesStatOptions to have an id that matches a
        // SalesStatCategory. If an option has no match, this throws and the page fails to render.
        val category = SalesStatCategory.values().firstOrNull { it.id == selected.id }!!
        var soldOutText: AnnotatedString? = null
        var cnyIncomeText: AnnotatedString? = null
        var ovsIncomeText: AnnotatedString? = null
        when (category) {
            SalesStatCategory.SOLD_OUT -> {
                soldOutText = buildAnnotatedString {
                    // When both counts are zero, a single "0" is shown rather than "0/0".
                    if (schedulingCount == 0 && waitSubmitCount == 0) {
                        append("0")
                    } else {
                        append(schedulingCount.toString())
                        append(TextFormatter.format("/"))
                        append(waitSubmitCount.toString())
                    }
                }
            }

            SalesStatCategory.INCOME -> {
                // A currency counts as present when either its total or its finished amount is
                // above zero. When both are zero, that line is left out entirely.
                val hasOvsIncome = ovsIncome > 0L || ovsFinished > 0L
                val hasCnyIncome = totalIncome > 0L || totalFinished > 0L
                ovsIncomeText = if (hasOvsIncome) {
                    buildAnnotatedString {
                        generateMoneyFormatString(ovsIncome, isOversea = true, showSymbol = true)
                        append(TextFormatter.format("/"))
                        // The second amount shows the currency symbol only if the other currency's
                        // line is absent. With both currencies present, each line shows the symbol
                        // only before its first amount.
                        generateMoneyFormatString(ovsFinished, isOversea = true, showSymbol = !hasCnyIncome)
                    }
                } else {
                    null
                }
                cnyIncomeText = if (hasCnyIncome) {
                    buildAnnotatedString {
                        generateMoneyFormatString(totalIncome, isOversea = false, showSymbol = true)
                        append(TextFormatter.format("/"))
                        generateMoneyFormatString(totalFinished, isOversea = false, showSymbol = !hasOvsIncome)
                    }
                } else {
                    null
                }
            }
        }

        val amountTexts = when (category) {
            SalesStatCategory.SOLD_OUT -> listOfNotNull(soldOutText)
            // The domestic line comes first, so it takes the top slot beside the month label. The
            // overseas line falls to the second row.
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
                    color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.alpha.tertiary),
                    textAlign = TextAlign.Start,
                    style = AppTheme.typography.caption,
                )
                // The list is empty under INCOME when all four amounts are zero, so "0" is shown
                // instead.
                Text(
                    text = if (amountTexts.isEmpty()) AnnotatedString("0") else amountTexts[0],
                    modifier = Modifier
                        .alignByBaseline()
                        .padding(start = 4.dp),
                    color = AppTheme.colors.text.primary,
                    style = if (amountTexts.size > 1) {
                        AppTheme.typography.numberMedium
                    } else {
                        AppTheme.typography.numberLarge
                    },
                )
            }
            if (amountTexts.size > 1) {
                Text(
                    text = amountTexts[1],
                    modifier = Modifier
                        .align(Alignment.End)
                        .padding(start = 4.dp),
                    color = AppTheme.colors.text.primary,
                    style = AppTheme.typography.numberMedium,
                )
            }
        }
    }
}

@Composable
private fun TopBar(
    onBackPressed: () -> Unit,
    onSettingClick: () -> Unit
) {
    AppTopBar(
        title = ScheduleSlots.topBarTitle,
        navigationIcon = {
            Row(
                modifier = Modifier.padding(horizontal = 4.dp, vertical = 0.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                ImageIconButton(
                    iconRes = CommonR.drawable.ic_back,
                    contentPadding = PaddingValues(8.dp),
                    onClick = { onBackPressed() },
                )
            }
        },
        actions = {
            TopBarTextButton(
                Modifier.padding(end = 8.dp),
                ScheduleSlots.settingButtonContent,
                onSettingClick,
            )
        },
        backgroundColor = Color.Transparent,
        elevation = 0.dp,
    )
}

@Composable
private fun AnnotatedString.Builder.generateMoneyFormatString(
    cents: Long,
    isOversea: Boolean,
    showSymbol: Boolean
) {
    if (showSymbol) {
        withStyle(
            AppTheme.typography.caption.toSpanStyle().copy(baselineShift = BaselineShift(0.05f))
        ) {
            append(PriceFormatter.formatCnyOversea(isOversea))
            // A narrow no-break space keeps the currency symbol on the same line as its amount.
            append("\u202F") // 防折行空格
        }
    }
    // The amount is passed in cents, and the symbol above is added only when showSymbol is true.
    append(CurrencyUtils.formatCurrency(cents))
}
