package com.netease.huajia.im_chat_detail.ui

import app.nav.BooleanResult
import com.netease.huajia.route.ChatRouter
import kotlinx.coroutines.launch

// The common reply editor's result: true when the replies were saved, then the chat's reply list loads again.
class CommonReplyCallback(private val activity: ChatActivity) : ChatRouter.CommonReplyActivity() {
    override fun onResult(result: BooleanResult?) {
        if (result?.value != true) return
        activity.uiScope.launch { activity.chatViewModel.commonReplyUiState.loadCommonReply() }
    }
}
