/*
 * Steps into the platform's link movement only when a touch lifts; every other event, and a lift
 * over a link, takes the default path.
 */
package app.text3

import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

/** Lets the text's links take their taps; a tap beside the links goes to the view's parent. */
class ParentClickLinkMovementMethod : LinkMovementMethod() {

    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            val layout = widget.layout
            // The touch point is moved into the layout's frame by taking off the padding and
            // adding the scroll, then turned into a line and a character offset on it.
            val line = layout.getLineForVertical(event.y.toInt() - widget.totalPaddingTop + widget.scrollY)
            val offset = layout.getOffsetForHorizontal(line, event.x - widget.totalPaddingLeft + widget.scrollX)
            // With no clickable span at that offset, the parent gets the click and the event is
            // consumed here.
            if (buffer.getSpans(offset, offset, ClickableSpan::class.java).isEmpty()) {
                (widget.parent as? View)?.performClick()
                return true
            }
        }
        return super.onTouchEvent(widget, buffer, event)
    }

    companion object {
        /**
         * JvmField lets Java read the one shared instance as a static field.
         */
        @JvmField
        val INSTANCE = ParentClickLinkMovementMethod()
    }
}
