/*
 * Renders the new-message tip; tapping it reloads the message list and then hides the tip view.
 */
package com.netease.huajia.ui.chat.contact

import androidx.compose.runtime.Composable
import util.hide
import widget.NewMessageTip

class NewMsgTipContent(
    private val activity: ChatActivity
) {
    @Composable
    fun composeNewMsgTip() {
        NewMessageTip({
            activity.reloadMessages()
            activity.binding.newMsgTip.hide()
        })
    }
}
