package app.cache.user

import app.config2.ConfigKeyValueStore
import app.order.types.OrderSort
import store.KeyValueStore
import store.StoreProvider

/**
 * The published commission list's saved sort, per signed-in user. Written from its callers (the
 * list's view model reads it, the sort dialog saves it).
 */
object ProjectFilterSettings : StoreProvider {

    override val store: KeyValueStore = ConfigKeyValueStore

    val sortOrderField by lazy {
        UserConfigField<OrderSort?>("project.list.sort.order", OrderSort::class.java, false, false, false, false, null, ".", this)
    }
}
