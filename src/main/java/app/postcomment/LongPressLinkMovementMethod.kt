package app.postcomment

import android.content.Context
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.TextView

/**
 * Links in the older post page's text and comments open on a tap; a press held past the long-press timeout runs
 * [onLongPress] instead. No file holds it; written from its callers (the post's text, each comment and reply).
 */
class LongPressLinkMovementMethod(
    context: Context,
    private val onLongPress: () -> Unit,
) : LinkMovementMethod() {

    private val longPressTimeout = ViewConfiguration.getLongPressTimeout().toLong()
    private var downTime = 0L

    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            downTime = event.eventTime
        }
        if (event.action == MotionEvent.ACTION_UP && event.eventTime - downTime >= longPressTimeout) {
            onLongPress()
            return true
        }
        return super.onTouchEvent(widget, buffer, event)
    }
}
