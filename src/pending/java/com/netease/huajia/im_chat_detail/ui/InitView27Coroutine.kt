/*
 * Calls viewGiftDetail for the session with an empty callback, ignoring its result.
 */
package com.netease.huajia.im_chat_detail.ui

suspend fun ChatActivity.initView27Coroutine(sessionId: String) {
    chatViewModel.giftDetailShownState.viewGiftDetail(this, sessionId) {}
}
