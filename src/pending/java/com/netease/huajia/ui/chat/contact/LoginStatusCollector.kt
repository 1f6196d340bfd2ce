/*
 * Collects login status updates. When the status is LOGINED and the view model's needsResync is
 * set, it passes the view model's pinnedMessage back to the activity's setPinnedMessage. Every
 * other status is ignored.
 */
package com.netease.huajia.ui.chat.contact

import com.netease.nimlib.sdk.StatusCode
import kotlinx.coroutines.flow.FlowCollector

internal class LoginStatusCollector(private val activity: ChatActivity) : FlowCollector<StatusCode> {
    override suspend fun emit(value: StatusCode) {
        if (value == StatusCode.LOGINED && getViewModel(activity).needsResync) {
            activity.setPinnedMessage(getViewModel(activity).pinnedMessage)
        }
    }
}
