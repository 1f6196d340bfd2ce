package storage

import app.config2.ConfigKeyValueStore
import store.KeyValueStore

/** The key-value store shared by every account on the device: the app's config store. */
object CommonStore : KeyValueStore by ConfigKeyValueStore
