/*
 * Inflates the chat sending-panel layout, adds its root to this RelativeLayout, and enables the
 * send button only while the text field holds at least one character.
 */
package com.netease.huajia.ui.chat.contact

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout

import databinding.ChatMessageSendingPanelBinding

import text.TextChangeWatcher

class ChatMessageSendingPanel: RelativeLayout {

    /**
     * Property initializers run before the constructor body, so the binding exists when its root
     * is added below.
     */
    val binding = ChatMessageSendingPanelBinding.inflate(LayoutInflater.from(context))

    constructor(context: Context?, attrs: AttributeSet?): super(context, attrs) {
        addView(binding.root)
        binding.run {
            // Whitespace alone still enables sending, since only emptiness is checked.
            editText.addTextChangedListener(
                TextChangeWatcher(afterTextChanged = {
                    sendButton.isEnabled = it.isNotEmpty()
                })
            )
        }
    }
}
