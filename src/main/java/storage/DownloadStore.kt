/*
 * Stores key/value strings in the download table of the database from ImDatabase.getDatabase(),
 * with insert-or-replace writes, deletes by key and lookups by key. CachingDownloadStorage wraps
 * this store and skips writes whose value is already stored.
 */
package storage

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import androidx.core.database.sqlite.transaction
import im.storage.ImDatabase
import store.KeyValueStore

object DownloadStore : KeyValueStore {
    private const val TABLE_DOWNLOAD = "download"

    override fun put(
        key: String,
        value: String,
    ) {
        val row =
            ContentValues().let {
                it.put("key", key)
                it.put("value", value)
                it
            }
        ImDatabase.getDatabase().transaction {
            // On a constraint conflict, SQLite deletes the clashing row before inserting, so put
            // also serves as an update.
            ImDatabase.getDatabase().insertWithOnConflict(TABLE_DOWNLOAD, null, row, SQLiteDatabase.CONFLICT_REPLACE)
        }
    }

    override fun replace(key: String, value: String) = put(key, value)

    override fun remove(key: String) {
        ImDatabase.getDatabase().delete(
            TABLE_DOWNLOAD,
            "key = ?",
            arrayOf(key),
        )
    }

    override fun get(key: String): String? {
        val cursor: Cursor =
            ImDatabase
                .getDatabase().query(
                    TABLE_DOWNLOAD,
                    arrayOf("key", "value"),
                    "key = ?",
                    arrayOf(key),
                    null,
                    null,
                    null,
                )
        val results = mutableListOf<String>()
        while (cursor.moveToNext()) {
            // Index 1 is the value column, following the projection order of key then value.
            results += cursor.getString(1)!!
        }
        cursor.close()
        // Returns null when no row matched. If several rows match, the first one the cursor
        // returns wins.
        return results.firstOrNull()
    }
}
