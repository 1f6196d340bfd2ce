package app.upload

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import im.storage.ImDatabase
import store.KeyValueStore
import store.KeyValueStoreDefaults

object UploadDatabase: KeyValueStore {

    override fun put(key: String, value: String) {
        val values = ContentValues().apply {
            put("key", key)
            put("value", value)
        }
        ImDatabase.db.apply {
            beginTransaction()
            try {
                ImDatabase.db.insertWithOnConflict("upload", null, values, SQLiteDatabase.CONFLICT_REPLACE)
                setTransactionSuccessful()
            } finally {
                endTransaction()
            }
        }
    }

    override fun replace(key: String, value: String) {
        KeyValueStoreDefaults.replace(this, key, value)
    }

    override fun remove(key: String) {
        ImDatabase.db
            .delete("upload", "key = ?", arrayOf(key))
    }

    override fun get(key: String): String? {
        val cursor= ImDatabase.db.query(
            "upload",
            Array(2) { index ->
                when (index) {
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
        return if (values.isEmpty()) null else values[0]
    }

}
