/*
 * Pairs a ViewModel class with the function that builds it from CreationExtras.
 */
package viewmodel.extras

import androidx.lifecycle.ViewModel
import kotlin.reflect.KClass

public class InitializerEntry<T : ViewModel>(
    internal val clazz: KClass<T>,
    internal val initializer: (CreationExtras) -> T
)
