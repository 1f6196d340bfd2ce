/*
 * Detaches a lifecycle observer from its owner when the Compose effect that returned this result
 * is disposed.
 */
package app.artworks.ui

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleObserver
import androidx.compose.runtime.DisposableEffectResult

class LifecycleObserverDisposable(
    private val owner: LifecycleOwner,
    private val observer: LifecycleObserver
) : DisposableEffectResult {
    /**
     * Removes the exact observer it was given.
     */
    override fun dispose() {
        owner.lifecycle.removeObserver(observer)
    }
}
