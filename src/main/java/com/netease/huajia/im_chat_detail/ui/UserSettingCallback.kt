package com.netease.huajia.im_chat_detail.ui

import com.netease.huajia.route.ChatRouter

// The chat's user settings result: a found message is scrolled to; the flags reload the user info and the skins.
class UserSettingCallback(private val activity: ChatActivity) : ChatRouter.IMUserSettingActivity() {
    override fun onResult(result: ChatRouter.IMUserSettingResult?) {
        val it = result ?: return
        it.needJumpMessageId?.let { uuid -> activity.findMessageByUuid(uuid)?.let(activity::scrollToMessage) }
        if (it.isUpdateUserInfo) activity.chatViewModel.initUserInfo()
        if (it.isSkinUpdated) activity.chatViewModel.initDecorationInfo()
    }
}
