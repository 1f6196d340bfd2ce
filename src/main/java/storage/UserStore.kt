package storage

import app.config2.ConfigKeyValueStore
import app.repository2.LoginManager
import store.KeyValueStore

/** The signed-in user's key-value store: the app's config store, each key under the user's account. */
object UserStore : KeyValueStore {
    private fun userKey(key: String) = "${LoginManager.userAccount}.$key"

    override fun put(key: String, value: String) = ConfigKeyValueStore.put(userKey(key), value)

    override fun replace(key: String, value: String) = ConfigKeyValueStore.replace(userKey(key), value)

    override fun remove(key: String) = ConfigKeyValueStore.remove(userKey(key))

    override fun get(key: String): String? = ConfigKeyValueStore.get(userKey(key))
}
