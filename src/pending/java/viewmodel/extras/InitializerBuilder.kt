/*
 * Collects one initializer per ViewModel class and turns the collection into a
 * ViewModelProvider.Factory through InitializerViewModelFactory.build.
 */
package viewmodel.extras

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import factories.InitializerViewModelFactory
import factories.displayNameOf
import kotlin.reflect.KClass

public class InitializerBuilder() {

    private val initializers = mutableMapOf<KClass<*>, InitializerEntry<*>>()

    public fun <T : ViewModel> addInitializer(
        clazz: KClass<T>,
        initializer: (CreationExtras) -> T
    ) {
        // Adding a class twice fails with an IllegalArgumentException naming that class, so an
        // existing entry is never silently replaced.
        initializers.keys.forEach {
            require(clazz != it) {
                "A `initializer` with the same `clazz` has already been added: ${displayNameOf(clazz)}."
            }
        }

        initializers[clazz] = InitializerEntry(clazz, initializer)
    }

    public fun build(): ViewModelProvider.Factory =
        InitializerViewModelFactory.build(initializers.values)
}
