/*
 * Callback that passes each selected input-more item to the activity's handleInputMoreItem.
 */
package com.netease.huajia.ui.chat.contact

import chat.inputmore.InputMoreItem

internal class InputMoreItemHandler(private val activity: ChatActivity) : (InputMoreItem) -> Unit {
    override fun invoke(it: InputMoreItem) {
        activity.handleInputMoreItem(it)
    }
}
