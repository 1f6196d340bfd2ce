/*
 * Suspends until the activity's awaitMessages call returns.
 */
package com.netease.huajia.im_chat_detail.ui

// 拆分的suspend函数
suspend fun ChatActivityInitViewCoroutine(activity: ChatActivity) {
    activity.awaitMessages()
}
