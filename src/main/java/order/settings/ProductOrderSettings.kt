/*
 * Keeps the buyer order list's sort id in ConfigKeyValueStore through a StringPreference; it is
 * read and written only through the two functions below.
 */
package order.settings

import app.config2.ConfigKeyValueStore
import app.preference.StringPreference
import store.KeyValueStore
import store.StoreProvider

/**
 * The bought-orders list's sort choice, kept across launches.
 */
object ProductOrderSettings : StoreProvider {

    override val store: KeyValueStore = ConfigKeyValueStore

    /**
     * Null until a sort is first set; renaming the key string loses the saved choice.
     */
    private var buyerListSortTypeId: String? by StringPreference("product_order.buyer_list.sort_type")

    fun getSortTypeIdForBuyerList(): String? = buyerListSortTypeId

    fun setSortTypeIdForBuyerList(id: String) {
        buyerListSortTypeId = id
    }
}
