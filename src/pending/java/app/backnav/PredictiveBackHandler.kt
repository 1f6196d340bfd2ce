/*
 * Gives subclasses one set of back-gesture hooks, whether events arrive through an
 * OnBackPressedCallback or a NavigationEventHandler. Both callbacks are created disabled, so
 * nothing is intercepted until setEnabled(true) is called. BackHandlerRouter then registers only
 * one of the two.
 */
package app.backnav

import androidx.activity.BackEventCompat
import androidx.activity.OnBackPressedCallback
import androidx.navigationevent.NavigationEvent
import androidx.navigationevent.NavigationEventHandler
import androidx.navigationevent.NavigationEventInfo

// Forwards back events from both the activity callback and the navigation event handler to the same methods.
abstract class PredictiveBackHandler(
    private val info: NavigationEventInfo
) {

    open fun onBackStarted(event: BackEventCompat) {}
    open fun onBackProgressed(event: BackEventCompat) {}
    open fun onBackCancelled() {}

    /**
     * Runs when the gesture completes, from handleOnBackPressed on the activity path or
     * onBackCompleted on the navigation path.
     */
    abstract fun onBackInvoked()

    /**
     * True only when both callbacks are enabled, so changing one callback directly makes this
     * false.
     */
    open val isEnabled: Boolean
        get() = backCallback.isEnabled && navigationCallback.isBackEnabled

    /**
     * Sets both callbacks so the state applies to whichever one the router registered.
     */
    open fun setEnabled(value: Boolean) {
        backCallback.isEnabled = value
        navigationCallback.isBackEnabled = value
    }

    val backCallback: OnBackPressedCallback = object : OnBackPressedCallback(false) {
        override fun handleOnBackStarted(backEvent: BackEventCompat) =
            this@PredictiveBackHandler.onBackStarted(backEvent)

        override fun handleOnBackProgressed(backEvent: BackEventCompat) =
            this@PredictiveBackHandler.onBackProgressed(backEvent)

        override fun handleOnBackPressed() =
            this@PredictiveBackHandler.onBackInvoked()

        override fun handleOnBackCancelled() =
            this@PredictiveBackHandler.onBackCancelled()
    }

    val navigationCallback: NavigationEventHandler<NavigationEventInfo> =
        object : NavigationEventHandler<NavigationEventInfo>(info, false) {

            // Navigation events are wrapped in BackEventCompat so subclasses see one event type on
            // both paths.
            override fun onBackStarted(event: NavigationEvent) {
                this@PredictiveBackHandler.onBackStarted(BackEventCompat(event))
            }

            override fun onBackProgressed(event: NavigationEvent) {
                this@PredictiveBackHandler.onBackProgressed(BackEventCompat(event))
            }

            override fun onBackCompleted() =
                this@PredictiveBackHandler.onBackInvoked()

            override fun onBackCancelled() =
                this@PredictiveBackHandler.onBackCancelled()
        }
}
