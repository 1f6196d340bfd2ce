/*
 * Unregisters the attach-state listener on disposal, so a disposed effect no longer zeroes the
 * shared visible fraction.
 */
package app.exposure

import android.view.View
import androidx.compose.runtime.DisposableEffectResult

internal class ViewDisposable(
    private val view: View,
    private val attachStateListener: AttachStateListener
) : DisposableEffectResult {
    override fun dispose() {
        view.removeOnAttachStateChangeListener(attachStateListener)
    }
}
