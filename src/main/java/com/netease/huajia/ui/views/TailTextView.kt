package com.netease.huajia.ui.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * The text view of the older post page's text and its comments (PostDetailBinding, UserCardBinding). No file holds it;
 * written from its one caller, the comment list's `setTextWithTail(text, 0, 1)`, which says nothing of what tail the
 * two numbers pick, so the text shows alone.
 */
class TailTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AppCompatTextView(context, attrs) {

    fun setTextWithTail(text: CharSequence, tailStart: Int, tailEnd: Int) {
        setText(text)
    }
}
