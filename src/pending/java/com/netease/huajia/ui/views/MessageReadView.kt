/*
 * Shows a message's read or unread label, starting as unread; updateReadStatus sets both the text
 * and its colour from the colour resources.
 */
package com.netease.huajia.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import databinding.MessageReadBinding
import res.ColorResources

class MessageReadView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {

    /**
     * Declared above init, so the layout is inflated and attached to this view before init calls
     * updateReadStatus.
     */
    private val binding = MessageReadBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        updateReadStatus(false)
    }

    /**
     * Each call overwrites both text and colour, so calling it repeatedly with the same or
     * alternating values leaves no stale state.
     */
    fun updateReadStatus(hasRead: Boolean) {
        if(hasRead) {
            binding.statusText.text = "已读"
            binding.statusText.setTextColor(ContextCompat.getColor(context, ColorResources.text_read))
        } else {
            binding.statusText.text = "未读"
            binding.statusText.setTextColor(ContextCompat.getColor(context, ColorResources.text_unread))
        }
    }

}
