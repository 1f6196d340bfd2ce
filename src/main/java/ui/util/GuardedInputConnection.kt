/*
 * Wraps an input connection so that a listener can consume deleteSurroundingText calls.
 */
package ui.util

import android.view.inputmethod.InputConnection
import android.view.inputmethod.InputConnectionWrapper

class GuardedInputConnection(
    target: InputConnection?,
    mutable: Boolean,
    private val mDeleteKeyListener: (() -> Boolean)?,
) : InputConnectionWrapper(target, mutable) {
    override fun deleteSurroundingText(beforeLength: Int, afterLength: Int): Boolean {
        // A true result from the listener means the delete was handled, and the text is left
        // untouched; a null listener never intercepts.
        val isIntercepted = mDeleteKeyListener?.invoke() ?: false
        return if (!isIntercepted) {
            super.deleteSurroundingText(beforeLength, afterLength)
        } else {
            isIntercepted
        }
    }
}
