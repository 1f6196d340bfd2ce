/*
 * Persists one boolean flag for the inform editor top tips in the app config key-value store.
 */
package obvizo

import app.preference.BooleanPreference
import app.config2.ConfigKeyValueStore as AppKeyValueStore
import store.KeyValueStore
import store.StoreProvider

object PriteNexSettings : StoreProvider {
    override val store: KeyValueStore = AppKeyValueStore

    private val closedTipsPreference = BooleanPreference(
        key = "obvizo.closed_inform_editor_top_tips_c1b9939e-ed7c-40df-908f-10490cd031f3",
        defaultValue = false
    )


    /**
     * Reads and writes go through the preference delegate; false until first set.
     */
    var hasClosedInformEditorTopTips by closedTipsPreference
}
