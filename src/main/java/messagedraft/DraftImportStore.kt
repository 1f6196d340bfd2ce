/*
 * Key-value store that forwards every call to the SQLite draft store, with replace treated as put.
 */
package messagedraft

import store.KeyValueStore

object DraftImportStore : KeyValueStore {

    override fun put(key: String, value: String) {
        // Skipping an unchanged value avoids a needless database transaction.
        if (SqliteDraftImportStore.get(key) != value) {
            SqliteDraftImportStore.put(key, value)
        }
    }

    override fun replace(key: String, value: String) = put(key, value)

    override fun remove(key: String) {
        SqliteDraftImportStore.remove(key)
    }

    override fun get(key: String): String? {
        return SqliteDraftImportStore.get(key)
    }
}
