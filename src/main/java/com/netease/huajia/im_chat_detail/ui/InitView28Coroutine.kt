/*
 * Calls viewGiftDetail for the session, refreshing the message in its callback and again when it
 * returns true.
 */
package com.netease.huajia.im_chat_detail.ui

import com.netease.nimlib.sdk.msg.model.IMMessage

suspend fun ChatActivity.initView28Coroutine(sessionId: String, message: IMMessage) {
    if (chatViewModel.giftDetailShownState.viewGiftDetail(this, sessionId) { refreshMessage(message) } == true)
        refreshMessage(message)
}
