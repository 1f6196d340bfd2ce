/*
 * Turns each UiEvent into text, looking up resource ids through the activity, and passes it to the
 * imported showToastOrEmpty helper.
 */
package com.netease.huajia.user_detail.ui

import kotlinx.coroutines.flow.FlowCollector
import app.common.showToast as showToastOrEmpty
import user_detail.vm.UiEvent

internal class EventCollector(
    private val activity: NameEditingActivity
) : FlowCollector<UiEvent> {

    override suspend fun emit(event: UiEvent) {
        // Text events already carry their string, while Resource events need the activity to
        // resolve resId.
        val text = when (event) {
            is UiEvent.Text -> event.value
            is UiEvent.Resource -> activity.getString(event.resId)
        }
        activity.showToastOrEmpty(text)
    }
}
