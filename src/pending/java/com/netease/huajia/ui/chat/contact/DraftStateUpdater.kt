/*
 * Callback that stores each edited TextFieldValue, which holds both the text and the selection, in
 * the view model's inputValue state.
 */
package com.netease.huajia.ui.chat.contact

import androidx.compose.ui.text.input.TextFieldValue

internal class DraftStateUpdater(private val activity: ChatActivity) : (TextFieldValue) -> Unit {
    override fun invoke(it: TextFieldValue) {
        getViewModel(activity).inputValue.value = it
    }
}
