/*
 * Finds the d_2 value by passing the View that hosts the current composition to r_2.a.
 */
package app.navigation.compose

import X3.d_2
import X3.r_2
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalView

internal object NavigationEventDispatcherOwnerFinder {

    @Composable
    fun findViewTreeNavigationEventDispatcherOwner(): d_2? {
        val view = LocalView.current
        return r_2.a(view)
    }
}
