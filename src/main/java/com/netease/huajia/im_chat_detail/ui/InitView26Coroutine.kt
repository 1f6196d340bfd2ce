package com.netease.huajia.im_chat_detail.ui

import com.netease.nimlib.sdk.msg.model.IMMessage

suspend fun ChatActivity.initView26Coroutine(sessionId: String, message: IMMessage) {
    // The message is updated both inside the callback and when the call returns true.
    if (chatViewModel.giftDetailShownState.viewGiftDetail(this, sessionId) {
            chatViewModel.giftReceiptTracker.markGiftReceived(message) { refreshMessage(it) }
        } == true)
        chatViewModel.giftReceiptTracker.markGiftReceived(message) { refreshMessage(it) }
}
