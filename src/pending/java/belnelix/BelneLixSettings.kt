/*
 * Holds one persisted boolean flag in KeyValueStore under a fixed key, read as false until it is
 * first written.
 */
package belnelix

import app.config2.KeyValueStore
import app.preference.BooleanPreference
import store.StoreProvider

object BelneLixSettings : StoreProvider {
    override val store = KeyValueStore

    var belneLixShown: Boolean by BooleanPreference(key = "annotation.gesture.tips.shown", defaultValue = false)
}
