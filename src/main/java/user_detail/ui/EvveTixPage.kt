/*
 * Renders a scheduling page in Jetpack Compose: a description and management strip, a month
 * switcher, a calendar grid of schedule counts for the viewed month, and a colour legend. State
 * lives in EvveTixViewModel.UiState, which the page both reads and writes directly. selectedDate
 * decides which month is shown and which entry of the schedules map is drawn, while loadState is
 * fed back from the loadable wrapper. Month switching replaces selectedDate with a new Calendar
 * and launches loadScheduleData(false) only when that month has no entry in schedules yet, whereas
 * the wrapper's load and retry call loadScheduleData(true). One-shot view model events are
 * collected for as long as the page stays composed and are shown as toasts.
 */
package user_detail.ui

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.common.showToast
import app.layout.AppLoadable as AppLoadableStateful
import app.res2.DrawableRes
import app.theme.AppTheme
import app.route.BuyerScheduleNavigator
import app.schedule.ScheduleCalendar
import app.schedule.OrderInfoShownMode as ScheduleDisplayMode
import app.schedule.UserSchedulingDescriptionRow as DescriptionRow
import app.loadable.LoadState
import calendar.SwitchMonthLayout
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import time.TimeUtils
import java.util.Calendar
import app.time.monthKey

/**
 * The default comes from viewModel(), which is scoped to the current ViewModelStoreOwner, so the
 * same instance survives recomposition and configuration changes.
 */
@Composable
fun EvveTixPage(
    viewModel: EvveTixViewModel = viewModel()
) {
    val context = LocalContext.current
    // This scope is tied to the composition, so month-switch loads launched in it are cancelled
    // when the page leaves the composition.
    val scope = rememberCoroutineScope()
    val state = viewModel.uiState
    // Keyed on Unit, so the collector starts once and keeps running while the page is composed;
    // only SendToast is handled, and each one is shown as a toast with the page's context.
    LaunchedEffect(Unit) {
        viewModel.events.collect {
            when (it) {
                is EvveTixViewModel.UiEvent.SendToast ->
                    showToast(context, it.msg)
            }
        }
    }
    // The wrapper gets the current loadState and error text. Its state changes come back through
    // selectDate, which stores them on state, and its load action calls loadScheduleData(true),
    // while month switching below passes false.
    AppLoadableStateful(
        state = state.loadState,
        errorWithRetryText = state.errorMessage,
        updateState = { selectDate(state, it) },
        performLoad = { viewModel.loadScheduleData(true) },
    ) {
        val dateFormatter = state.dateFormatter

        Column(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 0.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The block renders nothing when extras or its description is null and isMySelf is
            // false; the management entry appears only when isMySelf is true.
            OrderCountAndManagementBlock(
                text = state.extras?.schedulingCountDescription,
                visible = state.isMySelf,
                onClickManagement = { openManagement(context) },
                modifier = Modifier.fillMaxWidth()
            )

            // 初始化或formatter变化时，确保 selectedDate 在合法范围
            LaunchedEffect(dateFormatter) {
                // A new Calendar is assigned rather than mutating the existing one, so
                // selectedDate is replaced as a whole, the same way the month switchers update it.
                state.selectedDate = TimeUtils.getCalendar(
                    TimeUtils.clampToRange(state.selectedDate.timeInMillis, state.dateFormatter)
                )
            }
            val rangeCalendar = state.selectedDate
            // Previous compares the selected month against the range start, dateFormatter.first,
            // and next compares the range end, dateFormatter.last, against the selected month. The
            // arguments are mirrored, so each button depends on only one end of the range.
            val canShowPreviousMonth = TimeUtils.isMonthAfter(
                referencedTsMillis = state.selectedDate.timeInMillis,
                comparedTsMillis = dateFormatter.first
            )
            // 范围结束的月份晚于当前月份时才能切换到下一个月
            val canShowNextMonth = TimeUtils.isMonthAfter(
                referencedTsMillis = dateFormatter.last,
                comparedTsMillis = state.selectedDate.timeInMillis,
            )

            SwitchMonthLayout(
                currentMonthCalendar = rangeCalendar,
                onClickPrevious = { showPreviousMonth(state = state, scope = scope, viewModel = viewModel) },
                onClickNext = { showNextMonth(state = state, scope = scope, viewModel = viewModel) },
                modifier = Modifier.padding(start = 0.dp, top = 16.dp, end = 0.dp, bottom = 0.dp),
                canShowPrevious = canShowPreviousMonth,
                canShowNext = canShowNextMonth,
                true
            )

            // The grid shows the schedules entry for the viewed month's key. Before that month is
            // loaded the lookup is null, so an empty list is drawn until the lazy fetch fills the
            // map. No day-tap handler is passed.
            ScheduleCalendar(
                scheduleCalendarDataList = state.schedules[state.selectedDate.monthKey()] ?: emptyList(),
                todayTsMillis = state.lastUpdatedMillis,
                viewedMonth = state.selectedDate,
                onDayTap = null,
                orderInfoShownMode = ScheduleDisplayMode.SHOW_COUNT,
                selectedDayTsMillis = state.lastUpdatedMillis, showPrices = false, // today framed: the page's today indicator
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 0.dp, top = 16.dp, end = 0.dp, bottom = 10.dp)
            )

            // Legend row: IntrinsicSize.Min makes the row as tall as its text, the swatch fills
            // that height, and aspectRatio(1.5f) makes it 1.5 times as wide. For example, a
            // 20dp-tall row gives a 30dp-wide swatch tinted with primary at 10% alpha.
            Row(
                Modifier.fillMaxWidth().height(IntrinsicSize.Min),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Box(
                    modifier = Modifier
                        .fillMaxHeight()
                        .padding(horizontal = 0.dp, vertical = 2.dp)
                        .aspectRatio(1.5f)
                        .background(
                            color = AppTheme.colors.primary.copy(alpha = 0.1f),
                            shape = RoundedCornerShape(16.dp)
                        )
                )
                Text(
                    text = "忙碌",
                    modifier = Modifier.padding(start = 4.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                    color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
                    style = MaterialTheme.typography.body2
                )
            }
        }
    }
}

@Composable
private fun OrderCountAndManagementBlock(
    text: String?,
    visible: Boolean,
    onClickManagement: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Nothing is emitted when there is neither a description nor a management entry, so no empty
    // padded row appears.
    if (text != null || visible) {
        Row(
            modifier = modifier.padding(start = 0.dp, top = 8.dp, end = 0.dp, bottom = 0.dp).fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            val shape = RoundedCornerShape(4.dp)
            val contentColor = MaterialTheme.colors.secondary
            // Both chips share this modifier, and weight(1f) splits the row evenly. With both
            // present, each takes half the width less the 8dp gap; with only one present, it takes
            // the full width.
            val stateModifier = Modifier
                .weight(1f)
                .border(0.5.dp, contentColor.copy(alpha = 0.1f), shape)
                .background(contentColor.copy(alpha = 0.05f), shape)
                .padding(horizontal = 0.dp, vertical = 3.dp)

            if (text != null) {
                DescriptionRow(
                    null,
                    subtitle = text,
                    color = contentColor,
                    modifier = stateModifier,
                )
            }

            if (visible) {
                // clickable is applied before the shared modifier, so the tap area covers the
                // chip's border, background and padding as well as its content.
                Row(
                    modifier = Modifier.clickable(onClick = onClickManagement).then(stateModifier),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Tint Unspecified keeps the drawable's own colours, while the arrow icon
                    // below is tinted with the chip colour.
                    Icon(
                        painter = painterResource(id = DrawableRes.icScheduleManagement),
                        contentDescription = null,
                        modifier = Modifier.padding(start = 0.dp, top = 0.dp, end = 6.dp, bottom = 0.dp),
                        tint = Color.Unspecified
                    )
                    Text(
                        text = "档期管理",
                        color = contentColor,
                        style = AppTheme.text.caption
                    )
                    Icon(
                        painter = painterResource(id = DrawableRes.icArrowRight),
                        contentDescription = null,
                        modifier = Modifier.padding(start = 2.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                        tint = contentColor
                    )
                }
            }
        }
    }
}

/**
 * Reached only from the management chip, which is shown only when isMySelf is true.
 */
private fun openManagement(context: Context) {
    BuyerScheduleNavigator.openMySchedule(context)
}

/**
 * Stores the load state reported by the loadable wrapper on state.loadState; the selected date is
 * not changed here.
 */
private fun selectDate(
    state: EvveTixViewModel.UiState,
    currentLoadState: LoadState,
) {
    state.loadState = currentLoadState
}

private fun showPreviousMonth(
    state: EvveTixViewModel.UiState,
    scope: CoroutineScope,
    viewModel: EvveTixViewModel
) {
    // A fresh Calendar copied from selectedDate is moved, so the old instance is never mutated.
    // Calendar.add rolls the year and clamps the day: 15 January 2024 becomes 15 December 2023,
    // and 31 March 2024 becomes 29 February 2024.
    val calendar = Calendar.getInstance()
    calendar.timeInMillis = state.selectedDate.timeInMillis
    // 切换到上一个月，selectedDate跟随变化
    calendar.add(Calendar.MONTH, -1)
    state.selectedDate = calendar
    // 确保新当前月（calendar）也会懒拉取
    val nowMonth = calendar.monthKey()
    // Schedules are keyed by year * 100 + month 1..12 (Calendar.MONTH is 0-based, hence the +1),
    // so a month is fetched only the first time it is shown.
    if (state.schedules[nowMonth] == null) {
        // The check is on whether the key is present, so a fetched month is not requested again
        // even if its list is empty. The fetch runs asynchronously in the page scope, after
        // selectedDate has already changed.
        scope.launch { viewModel.loadScheduleData(false) }
    }
}

private fun showNextMonth(
    state: EvveTixViewModel.UiState,
    scope: CoroutineScope,
    viewModel: EvveTixViewModel
) {
    // Mirror of showPreviousMonth, one month forward: 31 January 2024 becomes 29 February 2024,
    // and December 2024 rolls to January 2025.
    val calendar = Calendar.getInstance()
    calendar.timeInMillis = state.selectedDate.timeInMillis
    // 切换到下一个月，selectedDate跟随变化
    calendar.add(Calendar.MONTH, +1)
    state.selectedDate = calendar
    val nowMonth = calendar.monthKey()
    // Same lazy rule as the previous-month path: loadScheduleData(false) is launched only when
    // schedules has no entry for the new month key.
    if (state.schedules[nowMonth] == null) {
        scope.launch { viewModel.loadScheduleData(false) }
    }
}
