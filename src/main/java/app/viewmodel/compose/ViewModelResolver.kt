/*
 * Resolves ViewModels through two overloads. The composable overload fills in the default owner
 * and extras and forwards to viewModelWithDefaults. That function calls back into the plain
 * overload, which calls createViewModel.
 */
package app.viewmodel.compose

import androidx.compose.runtime.Composable
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.reflect.KClass

internal object ViewModelResolver {
    fun <VM : ViewModel> viewModel(
        owner: ViewModelStoreOwner,
        modelClass: KClass<VM>,
        key: String?,
        factory: ViewModelProvider.Factory?,
        extras: CreationExtras
    ): VM {
        return createViewModel(owner, modelClass, key, factory, extras)
    }

    /**
     * Its defaults mirror viewModelWithDefaults. The owner is read from LocalViewModelStoreOwner,
     * and the default extras are computed from that owner, so passing an explicit owner also
     * changes the default extras.
     */
    @Composable
    fun <VM : ViewModel> viewModel(
        modelClass: KClass<VM>,
        viewModelStoreOwner: ViewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
            "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
        },
        key: String? = null,
        factory: ViewModelProvider.Factory? = null,
        extras: CreationExtras = if (viewModelStoreOwner is HasDefaultViewModelProviderFactory) {
            viewModelStoreOwner.defaultViewModelCreationExtras
        } else {
            CreationExtras.Empty
        },
    ): VM = viewModelWithDefaults(modelClass, viewModelStoreOwner, key, factory, extras)
}
