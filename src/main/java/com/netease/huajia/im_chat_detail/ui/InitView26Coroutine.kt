package com.netease.huajia.im_chat_detail.ui

import com.netease.nimlib.sdk.msg.model.IMMessage

suspend fun ChatActivity.initView26Coroutine(sessionId: String, message: IMMessage) {
    val markReceived = { chatViewModel.giftReceiptTracker.markGiftReceived(message) { refreshMessage(it) } }
    // The message is marked received both inside the callback and when the call returns true.
    if (chatViewModel.giftDetailShownState.viewGiftDetail(this, sessionId, markReceived) == true)
        markReceived()
}
