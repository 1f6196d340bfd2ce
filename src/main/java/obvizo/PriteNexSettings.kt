package obvizo

import app.preference.BooleanPreference
import storage.AppKeyValueStore
import storage.AppStorage
import store.KeyValueStore
import store.StoreProvider

/**
 * Exposes the shared app key-value store so preferences declared here read and write through it.
 */
object PriteNexSettings : StoreProvider {
    override val store: KeyValueStore = AppKeyValueStore

    private val storage = AppStorage

    /**
     * The UUID suffix in the key keeps the flag distinct; changing the name resets every user's
     * closed state to false.
     */
    private val closedTipsPreference = BooleanPreference(
        name = "obvizo.closed_inform_editor_top_tips_c1b9939e-ed7c-40df-908f-10490cd031f3",
        default = false
    )


    var hasClosedInformEditorTopTips by closedTipsPreference
}
