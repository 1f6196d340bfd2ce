package app.product.model

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Ids of the products the user has hidden in this run; the home product lists leave them out.
 */
object HiddenProductStore {
    private val hiddenIds = MutableStateFlow<Set<String>>(emptySet())

    fun hiddenProductIds(): Flow<Set<String>> = hiddenIds
}
