/*
 * Holds one nullable Boolean config field, stored in the app's ConfigKeyValueStore exposed as this
 * StoreProvider's store.
 */
package app.achievement

import app.cache.user.UserConfigField
import app.config2.ConfigKeyValueStore as AppKeyValueStore
import store.KeyValueStore
import store.StoreProvider

object AchievementSharingConfig : StoreProvider {
    override val store: KeyValueStore = AppKeyValueStore

    /**
     * Built lazily on first access, with this object passed as its store provider.
     */
    val achievementSharingDialogAnimShown by lazy {
        val key = "cooperated_buyer.is_achievement_sharing_dialog_anim_shown"
        UserConfigField<Boolean?>(key, Boolean::class.javaObjectType, false, false, false, false, null, ".", this)
    }
}
