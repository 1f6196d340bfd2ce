/*
 * Emits BareOrderPageRoute on viewModel.uiEvents from a coroutine launched in the given scope.
 */
package com.netease.huajia.schedule.ui

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import buyer.schedule.MyScheduleViewModel

internal fun DialogEventCollector(scope: CoroutineScope, viewModel: MyScheduleViewModel) {
    scope.launch {
        viewModel.uiEvents.emit(OrderPageRoute.BareOrderPageRoute)
    }
}
