/*
 * Creates or fetches a ViewModel from an owner's store. viewModelWithDefaults fills in the owner
 * and extras from composition and hands off to ViewModelResolver, which calls createViewModel.
 */
package app.viewmodel.compose

import androidx.compose.runtime.Composable
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.reflect.KClass

fun <VM : ViewModel> createViewModel(
    owner: ViewModelStoreOwner,
    modelClass: KClass<VM>,
    key: String?,
    factory: ViewModelProvider.Factory?,
    extras: CreationExtras
): VM {
    // An explicit factory wins. Next comes the owner's own default factory, and only then a
    // provider built from the owner alone.
    val factoryPromise = when {
        factory != null -> ViewModelProvider.create(owner.viewModelStore, factory, extras)
        owner is HasDefaultViewModelProviderFactory -> ViewModelProvider.create(
            owner.viewModelStore,
            owner.defaultViewModelProviderFactory,
            extras
        )

        else -> ViewModelProvider.create(owner)
    }
    // The store returns the instance already held under the key and uses the factory only when
    // none exists. Without a key, the lookup uses a key derived from the class, so different keys
    // give separate instances of one class.
    return if (key != null) {
        factoryPromise[key, modelClass]
    } else {
        factoryPromise[modelClass]
    }
}

/**
 * checkNotNull throws IllegalStateException when no owner was provided or found.
 */
@Composable
fun <VM : ViewModel> viewModelWithDefaults(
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
): VM = ViewModelResolver.viewModel(viewModelStoreOwner, modelClass, key, factory, extras)
