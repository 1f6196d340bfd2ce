/*
 * Wraps UploadDatabase as a key-value store that reads the current value before each put and skips
 * the database write when it already matches. Replace delegates to put, so it gets the same skip,
 * while remove and get go straight to the database.
 */
package app.upload

import store.KeyValueStore

internal object CachedUploadStore : KeyValueStore {

    private val database: UploadDatabase = UploadDatabase

    override fun put(key: String, value: String) {
        val oldValue: String? = database.get(key)
        // 内容没有变更就不去写数据库了
        if (oldValue == value) {
            return
        }

        // 执行写入流程
        database.put(key, value)
    }

    override fun replace(key: String, value: String) {
        put(key, value)
    }

    override fun remove(key: String) {
        database.remove(key)
    }

    override fun get(key: String): String? {
        return database.get(key)
    }

}
