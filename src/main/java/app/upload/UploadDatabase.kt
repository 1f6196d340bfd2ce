/*
 * Keeps string pairs as rows of the "upload" table in ImDatabase, with the columns key and value.
 * A put inserts with CONFLICT_REPLACE inside a transaction that is committed only if the insert
 * returns without throwing. A get returns the value of the first matching row.
 */
package app.upload

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import im.storage.ImDatabase
import store.KeyValueStore

object UploadDatabase: KeyValueStore {

    override fun put(key: String, value: String) {
        val values = ContentValues().apply {
            put("key", key)
            put("value", value)
        }
        ImDatabase.getDatabase().apply {
            beginTransaction()
            try {
                // If the insert throws, setTransactionSuccessful is skipped, so endTransaction in
                // the finally block rolls the write back.
                ImDatabase.getDatabase().insertWithOnConflict("upload", null, values, SQLiteDatabase.CONFLICT_REPLACE)
                setTransactionSuccessful()
            } finally {
                endTransaction()
            }
        }
    }

    override fun replace(key: String, value: String) {
        put(key, value)
    }

    override fun remove(key: String) {
        ImDatabase.getDatabase()
            .delete("upload", "key = ?", arrayOf(key))
    }

    override fun get(key: String): String? {
        val cursor= ImDatabase.getDatabase().query(
            "upload",
            Array(2) { index ->
                when (index) {
                    // Index 1 of the projection is "value", which is the column that getString(1)
                    // reads below.
                    0 -> "key"; 1 -> "value"
                    else -> ""
                }
            }, "key = ?", arrayOf(key), null, null, null
        )
        val values = mutableListOf<String>()
        while (cursor.moveToNext()) {
            values.add(cursor.getString(1)!!)
        }
        cursor.close()
        // This returns null when no row has the key. If several rows match, the first row the
        // cursor yields wins.
        return if (values.isEmpty()) null else values[0]
    }

}
