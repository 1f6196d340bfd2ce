package app.cache.user

import app.config2.ConfigKeyValueStore
import app.order.types.OrderSort
import store.KeyValueStore
import store.StoreProvider

/**
 * The published and the received commission lists' saved sorts, per signed-in user. Written from
 * their callers (the published list's view model reads it, its sort dialog saves it; the received
 * list's filter panel reads and saves its own).
 */
object ProjectFilterSettings : StoreProvider {

    override val store: KeyValueStore = ConfigKeyValueStore

    val sortOrderField by lazy {
        UserConfigField<OrderSort?>("project.list.sort.order", OrderSort::class.java, false, false, false, false, null, ".", this)
    }

    val receivedSortOrderField by lazy {
        UserConfigField<OrderSort?>("project.received.sort.order", OrderSort::class.java, false, false, false, false, null, ".", this)
    }
}
