/*
 * Gives composables a ViewModelStoreOwner. An owner provided through the composition local wins;
 * if none was provided, current falls back to the owner found from the hosting view tree.
 */
package app.viewmodel.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.compositionLocalOf
import androidx.lifecycle.ViewModelStoreOwner

internal object LocalViewModelStoreOwner {
    /**
     * Defaults to null, which lets current tell that no owner was provided.
     */
    private val localViewModelStoreOwner =
        compositionLocalOf<ViewModelStoreOwner?> { defaultViewModelStoreOwner() }
    private fun defaultViewModelStoreOwner(): ViewModelStoreOwner? = null

    val current: ViewModelStoreOwner?
        @Composable get() =
            localViewModelStoreOwner.current ?: ViewModelStoreOwnerFinder.findDefaultViewModelStoreOwner()

    infix fun provides(viewModelStoreOwner: ViewModelStoreOwner) =
        localViewModelStoreOwner provides viewModelStoreOwner
}
