/*
 * Starts a manual translation of the message through the view model's translator state.
 */
package com.netease.huajia.im_chat_detail.ui

import com.netease.nimlib.sdk.msg.model.IMMessage
import i18n.language.TranslateMode

suspend fun ChatActivity.initView20Coroutine(message: IMMessage) {
    chatViewModel.translatorState.startTranslate(message, TranslateMode.MANUAL)
}
