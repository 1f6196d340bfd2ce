package app.settings

import app.cache.user.UserConfigField
import app.config2.ConfigKeyValueStore as ConfigManager
import app.config2.Limits as SettingsScope

import store.KeyValueStore
import store.StoreProvider

/**
 * Persisted tag editor settings.
 */
object TagEditorSettings : StoreProvider {
    /**
     * Decides if the audit dialog has been shown, or not.
     */
    val auditDialogShown: UserConfigField<Boolean> by lazy {
        // Stored under this key with a default of false, so the dialog counts as not shown until
        // it is set.
        UserConfigField<Boolean>(
            "artworks.tag_editor.audit_dialog_shown",
            Boolean::class.javaObjectType,
            false,
            false,
            false,
            false,
            null,
            ".",
            this
        )
    }

    /**
     * [StoreProvider] implementation.
     */
    override val store: KeyValueStore
        get() = defaultStore

    /**
     * Default [KeyValueStore].
     */
    private val defaultStore: KeyValueStore = ConfigManager

    /**
     * The [SettingsScope] instance.
     */
    private val defaultScope: SettingsScope = SettingsScope
}
