/*
 * Registers and unregisters a PredictiveBackHandler with whichever back dispatcher it was given. A
 * NavigationEventDispatcher gets the handler's navigation callback, and an OnBackPressedDispatcher
 * gets its activity callback.
 */
package app.backnav

import androidx.activity.OnBackPressedDispatcher
import androidx.navigationevent.NavigationEventDispatcher

class BackHandlerRouter(
    private val navigationEventDispatcher: NavigationEventDispatcher?,
    private val onBackPressedDispatcher: OnBackPressedDispatcher?,
) {

    init {
        // The Elvis expression is non-null when either dispatcher is, which makes the error
        // branches below unreachable.
        require((navigationEventDispatcher ?: onBackPressedDispatcher) != null) {
            "At least one dispatcher (NavigationEventDispatcher or OnBackPressedDispatcher) must be non-null."
        }
    }

    // The navigation event dispatcher is preferred when both are present.
    fun addHandler(handler: PredictiveBackHandler) {
        navigationEventDispatcher?.let {
            it.addHandler(handler.navigationCallback)
            return
        }

        onBackPressedDispatcher?.let {
            it.addCallback(handler.backCallback)
            return
        }

        error("Unreachable")
    }

    /**
     * Uses the same preference as addHandler, so it removes the callback that was registered. The
     * callback removes itself rather than going through the dispatcher.
     */
    fun removeHandler(handler: PredictiveBackHandler) {
        navigationEventDispatcher?.let {
            handler.navigationCallback.remove()
            return
        }

        onBackPressedDispatcher?.let {
            handler.backCallback.remove()
            return
        }

        error("Unreachable")
    }
}
