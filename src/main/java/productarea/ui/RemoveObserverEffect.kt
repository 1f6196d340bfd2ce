/*
 * Wraps removing a lifecycle observer as a DisposableEffect result, so disposing the effect
 * detaches the observer from its owner's lifecycle.
 */
package productarea.ui

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleObserver
import androidx.compose.runtime.DisposableEffectResult

class RemoveObserverEffect(
    private val owner: LifecycleOwner,
    private val observer: LifecycleObserver
) : DisposableEffectResult {
    override fun dispose() {
        owner.lifecycle.removeObserver(observer)
    }
}
