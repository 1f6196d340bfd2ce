/*
 * Exposes one lazily created string preference, held in a settings object whose key-value store is
 * Formats.
 */
package settings

import app.cache.user.UserConfigField
import app.config2.DefaultConfig
import app.config2.Formats
import store.KeyValueStore
import store.StoreProvider

object RecommendTipSettings : StoreProvider {
    override val store: KeyValueStore = Formats

    private val defaultConfig = DefaultConfig

    /**
     * Created on first access; this is passed as the StoreProvider, tying the field to this
     * object's Formats store.
     */
    val recommendTipPreference: UserConfigField<String> by lazy {
        UserConfigField<String>(
            "project_invite.shown_recommend_tip.fcd574e7-f2a5-4529-bcda-c2ca1c1c4714",
            String::class.java,
            false,
            false,
            false,
            false,
            null,
            ".",
            this
        )
    }
}
