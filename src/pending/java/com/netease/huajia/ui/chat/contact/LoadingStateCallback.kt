/*
 * Reacts to a chat router refresh result: a non-null successful result sets the list's load state
 * to LOADING, while null or failure changes nothing.
 */
package com.netease.huajia.ui.chat.contact

import results.ActionResult
import router.ChatRouter
import app.loadable.LoadState

class LoadingStateCallback(private val activity: ChatActivity) :
    ChatRouter.RefreshCallback() {
    override fun onResult(result: ActionResult?) {
        if (result?.isSuccess() == true) {
            ChatActivity.getViewModel(activity).listState().loadState().value = LoadState.LOADING
        }
    }
}
