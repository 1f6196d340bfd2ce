/*
 * Hosts the buyer schedule screen in Compose and turns navigation events from the view model into
 * launches of the third-party order editing and detail screens. onCreate registers both result
 * launchers before setting content, so the collector started in EventBlock can launch them.
 * Results come back through the two callback objects, each registered as both contract and result
 * callback. Depending on the result, they move the viewed month or reload the schedule list and
 * calendar state.
 */
package com.netease.huajia.schedule.ui

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.core.view.WindowCompat
import app.alert.AlertActivity
import app.tracking.EventTracker
import app.theme.AppTheme
import app.util2.InsetsUtils.setStatusBarColor
import buyer.schedule.BuyerScheduleViewModel
import kotlinx.coroutines.flow.FlowCollector
import res.ColorRes
import time.TimeUtils

class BuyerScheduleActivity : AlertActivity() {

    private val viewModel: BuyerScheduleViewModel by viewModels()

    private val orderEditCallback by lazy { OrderEditCallback() }
    private val orderDetailCallback by lazy { OrderDetailCallback() }

    private lateinit var thirdPartyOrderCreatingLauncher: ActivityResultLauncher<ThirdPartyOrderEditingActivity.LaunchArgs>
    private lateinit var thirdPartyOrderDetailLauncher: ActivityResultLauncher<ThirdPartyOrderDetailActivity.LaunchArgs>

    @Composable
    private fun EventBlock() {
        // Keyed on Unit, so collection starts once when EventBlock enters composition and runs
        // until it leaves.
        LaunchedEffect(Unit) {
            viewModel.events.collect(EventLauncher())
        }
    }

    private inner class EventLauncher : FlowCollector<OrderPageRoute> {
        private fun handleEvent(event: OrderPageRoute) {
            // A bare route opens the editor with no existing order, which creates a new one. A
            // detail route opens that order's detail page by its id.
            when (event) {
                is OrderPageRoute.BareOrderPageRoute -> thirdPartyOrderCreatingLauncher.launch(
                    ThirdPartyOrderEditingActivity.LaunchArgs(existOrder = null),
                )

                is OrderPageRoute.RouteToThirdPartyOrderDetail -> {
                    thirdPartyOrderDetailLauncher.launch(
                        ThirdPartyOrderDetailActivity.LaunchArgs(event.orderId),
                    )
                }
            }
        }

        override suspend fun emit(value: OrderPageRoute) {
            handleEvent(value)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        WindowCompat.setDecorFitsSystemWindows(window, false)
        setStatusBarColor(window, getColor(ColorRes.statusBar))
        super.onCreate(savedInstanceState)
        // Registration has to happen during creation, because the activity result API rejects
        // registering once the activity is started.
        thirdPartyOrderCreatingLauncher =
            registerForActivityResult(orderEditCallback, orderEditCallback)

        thirdPartyOrderDetailLauncher =
            registerForActivityResult(orderDetailCallback, orderDetailCallback)

        setContent {
            AppTheme {
                BuyerSchedulePage(
                    onNavigateBack = {
                        onBackPressed()
                    },
                    viewModel = viewModel,
                )
                EventBlock()
            }
        }
    }

    override fun onResume() {
        super.onResume()

        EventTracker.reportEvent(this, "home_buycalendar_view")
    }

    private inner class OrderEditCallback : ThirdPartyOrderEditingActivity.LaunchContract() {
        override fun onActivityResult(result: ThirdPartyOrderEditingActivity.LaunchResults?) {
            // Only a successful submit that carries a deadline moves the view. A null result, a
            // false flag or a missing deadline leaves the screen as it is.
            if (result?.submitSuccessful != true) {
                return
            }
            val targetDeadline = result.deadlineTsMillis ?: return
            val now = System.currentTimeMillis()
            // The deadline is checked against calendar state built from the current time. For
            // example, a deadline next month switches the view to that month, selects the
            // deadline's day and reloads that month's list. A deadline inside the range reloads
            // nothing here.
            val outsideCurrentMonth = TimeUtils.isOutsideRange(targetDeadline, viewModel.buildCalendarState(now))
            if (outsideCurrentMonth) {
                viewModel.uiState.viewedMonthCalendar.value =
                    TimeUtils.getCalendar(TimeUtils.getStartOfMonth(targetDeadline))
                viewModel.uiState.selectedDayTsMillis.value = TimeUtils.getStartOfDay(targetDeadline)
                // The list loads with the month just set above, so these assignments must come
                // first.
                viewModel.loadScheduleList(viewModel.uiState.viewedMonthCalendar.value)
                viewModel.refreshCalendarState()
            }
        }
    }

    private inner class OrderDetailCallback : ThirdPartyOrderDetailActivity.LaunchContract() {
        override fun onActivityResult(result: ThirdPartyOrderDetailActivity.LaunchResults?) {
            // Only a deletion reloads the viewed month's list and calendar state. Any other
            // result, including null, changes nothing.
            if (result?.isDeleted == true) {
                viewModel.loadScheduleList(viewModel.uiState.viewedMonthCalendar.value)
                viewModel.refreshCalendarState()
            }
        }
    }
}
