/*
 * Clears the message's translation held in the translator state.
 */
package com.netease.huajia.im_chat_detail.ui

import com.netease.nimlib.sdk.msg.model.IMMessage

fun ChatActivity.initView21Coroutine(message: IMMessage) {
    chatViewModel.translatorState.clearTranslation(message)
}
