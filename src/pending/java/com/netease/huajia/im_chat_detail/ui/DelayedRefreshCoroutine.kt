/*
 * Waits 200 ms, then asks the activity to refresh its messages.
 */
package com.netease.huajia.im_chat_detail.ui

import kotlinx.coroutines.delay

// 拆分的suspend函数
suspend fun DelayedRefreshCoroutine(activity: ChatActivity) {
    delay(200)
    activity.refreshMessages()
}
