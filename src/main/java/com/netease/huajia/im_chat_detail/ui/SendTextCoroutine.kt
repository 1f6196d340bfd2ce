/*
 * Upserts the text into the common reply state, then saves that change.
 */
package com.netease.huajia.im_chat_detail.ui

// 拆分的suspend函数
suspend fun SendTextCoroutine(activity: ChatActivity, text: String) {
    activity.chatViewModel.commonReplyUiState.upsertReply(text)
    activity.chatViewModel.commonReplyUiState.saveModify(activity, true)
}
