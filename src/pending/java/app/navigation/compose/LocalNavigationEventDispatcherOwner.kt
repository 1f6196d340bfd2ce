/*
 * Resolves the d_2 value for the current composition. A value provided through the composition
 * local wins, and when none is provided it falls back to a lookup from the hosting View.
 */
package app.navigation.compose

import X3.d_2
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf

public object LocalNavigationEventDispatcherOwner {

    /**
     * With no provider above, reading this gives the factory's null, which triggers the fallback
     * in getCurrent.
     */
    private val LocalDispatcher: ProvidableCompositionLocal<d_2?> =
        compositionLocalOf(defaultFactory = ::createDefaultDispatcher)

    @Composable
    public fun getCurrent(): d_2? =
        LocalDispatcher.current ?: NavigationEventDispatcherOwnerFinder.findViewTreeNavigationEventDispatcherOwner()

    /**
     * Always returns null.
     */
    private fun createDefaultDispatcher(): d_2? {
        return null
    }
}
