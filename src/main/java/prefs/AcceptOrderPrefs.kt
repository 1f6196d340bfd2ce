package prefs

import app.preference.BooleanPreference
import app.config2.ConfigKeyValueStore
import store.KeyValueStore
import store.StoreProvider

/** Whether the seller has been shown the tip after accepting an order once (the order detail shows it only once). */
object AcceptOrderPrefs : StoreProvider {
    override val store: KeyValueStore = ConfigKeyValueStore

    var hasShownAcceptTip: Boolean by BooleanPreference("order.accept.tip.shown", false)
}
