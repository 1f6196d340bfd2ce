/*
 * Holds one persisted boolean flag, false by default, which is read and written through
 * BooleanPreference in ConfigKeyValueStore.
 */
package zenteria

import app.config2.ConfigKeyValueStore
import app.preference.BooleanPreference
import store.KeyValueStore
import store.StoreProvider

object ZenteRiaSettings : StoreProvider {

    override val store: KeyValueStore = ConfigKeyValueStore

    var zenteRiaViewed: Boolean by BooleanPreference(
        "home_trade.auction.viewed.1b9d6bcd-bbfd-4b2d-9b5d-ab8dfbbd4bed", false
    )
}
