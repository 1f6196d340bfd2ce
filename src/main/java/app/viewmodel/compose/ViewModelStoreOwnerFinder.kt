/*
 * Looks up the ViewModelStoreOwner attached to the Android view hosting the composition. Returns
 * null when the view tree has none.
 */
package app.viewmodel.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.platform.LocalView
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.findViewTreeViewModelStoreOwner

/**
 * platform-specific logic for locating default [ViewModelStoreOwner]
 */
internal object ViewModelStoreOwnerFinder {
    @Composable
    @ReadOnlyComposable
    fun findDefaultViewModelStoreOwner(): ViewModelStoreOwner? = LocalView.current.findViewTreeViewModelStoreOwner()
}
