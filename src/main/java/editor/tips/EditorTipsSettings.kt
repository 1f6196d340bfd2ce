package editor.tips

import app.config2.ConfigKeyValueStore
import app.preference.BooleanPreference
import store.KeyValueStore
import store.StoreProvider

object EditorTipsSettings : StoreProvider {

    /**
     * The getter returns the app's ConfigKeyValueStore, so both flags share that one store.
     */
    override val store: KeyValueStore
        get() = ConfigKeyValueStore

    /**
     * Persisted under a fixed key; renaming the key would show the dialog again to users who
     * already saw it.
     */
    var useTipsDialogShown: Boolean by BooleanPreference(
        "physical_editor.use.tips.dialog.shown",
        false
    )

    var belneLixDialogShown: Boolean by BooleanPreference(
        "physical_editor.gesture.tips_dialog.shown",
        false
    )
}
