/*
 * Receives view model UI events and shows a toast with the message for ShowToast; any other event
 * is ignored.
 */
package com.netease.huajia.draw.ui

import kotlinx.coroutines.flow.FlowCollector
import draw.vm.DrawViewModel

internal class DialogEventCollector(
    private val activity: DrawActivity
) : FlowCollector<DrawViewModel.UiEvent> {
    
    override suspend fun emit(value: DrawViewModel.UiEvent) {
        if (value is DrawViewModel.UiEvent.ShowToast) {
            activity.showToast(value.message)
        }
    }
}
