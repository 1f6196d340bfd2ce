/*
 * Zeroes the shared visible fraction when the view detaches from its window, so exposure and
 * duration logic see the node as hidden.
 */
package app.exposure

import android.view.View
import androidx.compose.runtime.MutableFloatState

internal class AttachStateListener(val tag: String, val visibleFraction: MutableFloatState) :
    View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(v: View) {}
    override fun onViewDetachedFromWindow(v: View) {
        setFractionValue(visibleFraction, 0f)
    }
}
