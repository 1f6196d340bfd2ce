/*
 * On start, notifies the view model first and then syncs the unread count for the current
 * session's account, which may be null.
 */
package com.netease.huajia.ui.chat.contact

import services.AppServices
import session.SessionManager

internal class OnStartCoroutine(
    private val activity: ChatActivity
) {
    suspend fun start() {
        activity.viewModel.onActivityStart()
        AppServices.get().messageRepository().syncUnreadCount(SessionManager.currentSession()?.account())
    }
}
