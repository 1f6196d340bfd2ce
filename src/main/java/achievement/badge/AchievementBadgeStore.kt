/*
 * Holds the time of the latest badge achievement as a nullable Long preference in the config
 * key-value store.
 */
package achievement.badge

import app.config2.ConfigKeyValueStore as KeyValueStore
import app.preference.LongPreference
import store.StoreProvider

object AchievementBadgeStore : StoreProvider {

    override val store =
        KeyValueStore

    internal var latestBadgeAchievementTime: Long? by LongPreference(
        key = "achievement_badge.latest.achievement.time"
    )
}
