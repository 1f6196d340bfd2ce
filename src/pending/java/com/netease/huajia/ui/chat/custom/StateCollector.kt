/*
 * Handles the view model's events for the activity: each ShowToast event shows its message as a
 * toast, and every other event is ignored. emit casts each incoming value to UiEvent, so a value
 * of another type throws a ClassCastException.
 */
package com.netease.huajia.ui.chat.custom

import kotlinx.coroutines.flow.FlowCollector
import app.common.showToast

internal class StateCollector(
    private val activity: DrawDraftDetailActivity
) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        emitState(value as DrawDraftDetailViewModel.UiEvent)
    }

    suspend fun emitState(state: DrawDraftDetailViewModel.UiEvent): Any? {
        when (state) {
            is DrawDraftDetailViewModel.UiEvent.ShowToast -> {
                this.activity.showToast(state.message)
            }
            else -> {}
        }
        return Unit
    }

}
