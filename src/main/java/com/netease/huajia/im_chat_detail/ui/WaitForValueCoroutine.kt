/*
 * Refreshes messages after a 200 ms pause, but only when the view model holds a handled message.
 */
package com.netease.huajia.im_chat_detail.ui

import kotlinx.coroutines.delay

// 拆分的suspend函数
suspend fun WaitForValueCoroutine(activity: ChatActivity) {
    val secondMessage = activity.chatViewModel.handledMessage.value
    secondMessage?.let {
        delay(200)
        activity.refreshMessages()
    }
}
