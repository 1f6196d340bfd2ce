/*
 * Creates view models by passing the requested class, the extras and every initializer entry given
 * to the constructor to InitializerViewModelFactory.create, then casting its result to T.
 */
package viewmodel.extras

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import factories.InitializerViewModelFactory

public class ViewModelFactory(private vararg val initializers: InitializerEntry<*>) :
    ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        val initializers = initializers.toList()
        return InitializerViewModelFactory.create(
            modelClass.kotlin, extras, *initializers.toTypedArray()
        ) as T
    }
}
