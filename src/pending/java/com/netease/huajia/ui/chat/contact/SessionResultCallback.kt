/*
 * Copies the data from a non-null chat router session result into the view model's session holder;
 * a null result is ignored.
 */
package com.netease.huajia.ui.chat.contact

import router.ChatRouter

class SessionResultCallback(private val activity: ChatActivity) :
    ChatRouter.SessionCallback() {
    override fun onResult(result: ChatRouter.SessionResult?) {
        if (result == null) {
            return
        }
        ChatActivity.getViewModel(activity).sessionHolder().update(result.data())
    }
}
