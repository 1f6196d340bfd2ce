/*
 * Maps each view model UI event onto the detail activity, showing a toast or opening the order
 * editor with the event's order detail.
 */
package com.netease.huajia.schedule.ui

import buyer.schedule.ThirdPartyOrderDetailViewModel.UiEvent
import app.common.showToast
import kotlinx.coroutines.flow.FlowCollector

internal class EventCollector(
    private val activity: ThirdPartyOrderDetailActivity,
) : FlowCollector<UiEvent> {


    override suspend fun emit(value: UiEvent) {
        when (value) {
            is UiEvent.SendToast -> activity.showToast(value.msg)
            is UiEvent.RouteToEditingPage -> {
                // Relies on orderEditingLauncher, which onCreate registers before any content
                // starts collecting events.
                activity.orderEditingLauncher.launch(ThirdPartyOrderEditingActivity.LaunchArgs(value.orderDetail))
            }
        }
    }


}
