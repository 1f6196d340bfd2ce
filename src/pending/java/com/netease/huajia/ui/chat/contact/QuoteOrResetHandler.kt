/*
 * Send action for the input bar. With no quoted message it sends the draft text; otherwise it
 * passes the quoted message to quoteMessage. In both cases the input is then reset.
 */
package com.netease.huajia.ui.chat.contact

import androidx.compose.ui.text.input.TextFieldValue

internal class QuoteOrResetHandler(private val activity: ChatActivity) : () -> Unit {
    override fun invoke() {
        val msg = getViewModel(activity).quotedMessage.value
        if (msg == null) {
            activity.sendTextMessage(getViewModel(activity).inputValue.value.text)
        } else {
            activity.quoteMessage(msg)
        }
        // Clear the input field after sending
        getViewModel(activity).inputValue.value = TextFieldValue()
    }
}
