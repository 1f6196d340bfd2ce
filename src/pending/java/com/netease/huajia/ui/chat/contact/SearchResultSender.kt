/*
 * Opens message search with the session id, the contact name and the contact's accountId. The
 * accountId is null when the contact info is null. Afterwards it dismisses the bottom sheet if one
 * exists.
 */
package com.netease.huajia.ui.chat.contact

import contract.ChatContracts

internal class SearchResultSender(private val activity: ChatActivity) : () -> Unit {
    override fun invoke() {
        getSearchMessageLauncher(activity).a(
            ChatContracts.SearchMessageArgs(
                getViewModel(activity).sessionId, getViewModel(activity).contactName.f(), (getViewModel(activity).contactInfo.f())?.accountId
            )
        )
        getBottomSheet(activity)?.dismiss()
    }
}
