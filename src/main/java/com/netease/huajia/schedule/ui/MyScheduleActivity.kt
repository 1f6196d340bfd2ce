/*
 * Hosts the Compose schedule page and connects its view model to two other screens: creating a
 * third-party order and showing one order's details. Route events from the view model's uiEvents
 * flow are collected while the composition is active and turned into launches through two result
 * launchers. Each result returns to a callback object that reads and changes the view model's
 * state and triggers reloads. The launchers are registered in onCreate before setContent, so they
 * are ready before any event can be collected.
 */
package com.netease.huajia.schedule.ui

import app.alert.AlertActivity
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import kotlinx.coroutines.flow.FlowCollector
import buyer.schedule.MyScheduleViewModel
import app.theme.AppTheme
import time.TimeUtils
import app.tracking.EventTracker
import app.util2.InsetsUtils
import androidx.core.view.WindowCompat
import res.ColorRes

class MyScheduleActivity : AlertActivity() {

    // Turns the view model's one-off route events into activity launches.
    @Composable
    private fun EventBlock() {
        LaunchedEffect(Unit) {
            // Collection starts when EventBlock enters the composition and is cancelled when it
            // leaves. Each emitted route goes to the collector, which needs both lateinit
            // launchers to be assigned by this point.
            viewModel.uiEvents.collect(ScheduleEventCollector(activity = this@MyScheduleActivity))
        }
    }

    private val viewModel by viewModels<MyScheduleViewModel>()

    private lateinit var thirdPartyOrderCreatingLauncher: ActivityResultLauncher<ThirdPartyOrderEditingActivity.LaunchArgs>
    /**
     * Built lazily on first access, which happens when onCreate registers it.
     */
    private val createOrderCallback: CreateOrderResultCallback by lazy {
        CreateOrderResultCallback(activity = this)
    }

    private lateinit var thirdPartyOrderDetailLauncher: ActivityResultLauncher<ThirdPartyOrderDetailActivity.LaunchArgs>
    private val orderDetailCallback: OrderDetailResultCallback by lazy {
        OrderDetailResultCallback(activity = this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Lets content draw behind the system bars, while the status bar gets the app's own
        // colour.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        InsetsUtils.setStatusBarColor(window, getColor(ColorRes.statusBar))
        super.onCreate(savedInstanceState)
        // Each callback object serves as both the launch contract and the result handler.
        thirdPartyOrderCreatingLauncher = registerForActivityResult(createOrderCallback, createOrderCallback)
        thirdPartyOrderDetailLauncher = registerForActivityResult(orderDetailCallback, orderDetailCallback)
        setContent {
            AppTheme {
                MySchedulePage(
                    onBackPressed = { onBackPressed() },
                    viewModel = viewModel
                )
                EventBlock()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Fires on every resume, including each return from the order screens launched here.
        EventTracker.reportEvent(this, "home_calendar_view")
    }

    private class ScheduleEventCollector(
        private val activity: MyScheduleActivity
    ) : FlowCollector<OrderPageRoute> {
        override suspend fun emit(value: OrderPageRoute) {
            // Covers two route types, each mapped to its own launcher.
            when (value) {
                is OrderPageRoute.BareOrderPageRoute -> {
                    // Opens the editing screen with no existing order passed in.
                    activity.thirdPartyOrderCreatingLauncher.launch(
                        ThirdPartyOrderEditingActivity.LaunchArgs(
                            existOrder = null
                        )
                    )
                }

                is OrderPageRoute.RouteToThirdPartyOrderDetail -> {
                    activity.thirdPartyOrderDetailLauncher.launch(
                        ThirdPartyOrderDetailActivity.LaunchArgs(
                            orderId = value.orderId
                        )
                    )
                }
            }
        }
    }

    private class CreateOrderResultCallback(
        private val activity: MyScheduleActivity
    ) : ThirdPartyOrderEditingActivity.LaunchContract() {
        override fun onActivityResult(result: ThirdPartyOrderEditingActivity.LaunchResults?) {
            val deadlineMillis = result?.deadlineTsMillis

            // Acts only on a non-null result that reports a successful submit and carries a
            // deadline.
            if (result != null && result.submitSuccessful && deadlineMillis != null) {
                val viewModel = activity.viewModel
                // The range is built from the current time, not from the month being viewed.
                val monthRange = viewModel.createMonthRange(System.currentTimeMillis())

                // When the deadline falls inside that range, nothing is changed or reloaded here.
                if (TimeUtils.isOutsideRange(deadlineMillis, monthRange)) {
                    viewModel.state.apply {
                        // Moves the viewed month to the month of the deadline and selects the
                        // start of its day.
                        viewedMonthCalendar.value = TimeUtils.getCalendar(TimeUtils.getStartOfMonth(deadlineMillis))
                        selectedDayTsMillis.value = TimeUtils.getStartOfDay(deadlineMillis)
                    }
                    // Reads the month just set, so this call must come after the state update
                    // above.
                    viewModel.loadSchedules(viewModel.state.viewedMonthCalendar.value)
                    viewModel.loadOrders()
                }
            }
        }
    }

    private class OrderDetailResultCallback(
        private val activity: MyScheduleActivity
    ) : ThirdPartyOrderDetailActivity.LaunchContract() {
        override fun onActivityResult(result: ThirdPartyOrderDetailActivity.LaunchResults?) {
            // A null result or an order that was not deleted leaves the page as it is.
            if (result != null && result.isDeleted) {
                val viewModel = activity.viewModel
                viewModel.loadSchedules(viewModel.state.viewedMonthCalendar.value)
                viewModel.loadOrders()
            }
        }
    }
}
