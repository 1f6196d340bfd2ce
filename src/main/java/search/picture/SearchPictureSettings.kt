/*
 * Holds picture-search settings: a lazily built user config field for the on/off switch, which
 * gets this object as its store provider, and a boolean preference, false by default, that records
 * whether the entry bubble has been shown.
 */
package search.picture

import app.cache.user.UserConfigField
import app.preference.BooleanPreference
import app.config2.ConfigKeyValueStore
import store.KeyValueStore
import store.StoreProvider

/**
 * 识图配置容器
 */
object SearchPictureSettings : StoreProvider {
    override val store: KeyValueStore = ConfigKeyValueStore
    /**
     * 识图开关
     */
    val searchPictureEnabled: UserConfigField<Boolean?> by lazy {
        // Built on first access; the boxed Boolean class lets the field hold null, which matches
        // its nullable type.
        UserConfigField<Boolean?>(
            "combined_search.search_picture_enabled",
            Boolean::class.javaObjectType,
            false,
            false,
            true,
            false,
            null,
            ".",
            this
        )
    }
    /**
     * 识图入口提示气泡是否已展示
     */
    var searchPictureBubbleShown: Boolean by BooleanPreference(
        key = "combined_search.search_picture_bubble_shown",
        defaultValue = false
    )
}
