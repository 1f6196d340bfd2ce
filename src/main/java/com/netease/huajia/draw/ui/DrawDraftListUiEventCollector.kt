/*
 * Collects the draft list view model's one-off UI events and handles them in the activity; a Toast
 * event shows its message as a toast.
 */
package com.netease.huajia.draw.ui

import app.common.showToast
import draw.vm.DrawDraftListViewModel
import kotlinx.coroutines.flow.FlowCollector

class DrawDraftListUiEventCollector(private val activity: DrawDraftListActivity) :
    FlowCollector<DrawDraftListViewModel.UiEvent> {
    override suspend fun emit(value: DrawDraftListViewModel.UiEvent) {
        when (value) {
            is DrawDraftListViewModel.UiEvent.Toast -> {
                activity.showToast(value.msg)
            }
        }
    }
}
