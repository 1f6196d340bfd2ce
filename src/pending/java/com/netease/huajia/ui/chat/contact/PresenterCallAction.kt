package com.netease.huajia.ui.chat.contact

/**
 * No-argument function that starts the activity's presenter, passing the activity, and does
 * nothing when getPresenter returns null.
 */
internal class PresenterCallAction(private val activity: ChatActivity) :
    () -> Unit {
    override fun invoke() {
        ChatActivity.getPresenter(activity)?.start(activity)
    }
}
