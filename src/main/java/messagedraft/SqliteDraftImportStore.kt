/*
 * Stores draft import strings as key/value rows in the draw_draft_import table of the IM database,
 * behind the wrapper store; a lookup with no row yields null.
 */
package messagedraft

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import im.storage.ImDatabase
import store.KeyValueStore

object SqliteDraftImportStore : KeyValueStore {

    override fun put(key: String, value: String) {
        val cv = ContentValues()
        cv.put("key", key)
        cv.put("value", value)
        val db = ImDatabase.getDatabase()
        db.beginTransaction()
        try {
            // With CONFLICT_REPLACE, a row that violates a uniqueness constraint is replaced
            // instead of failing the insert.
            ImDatabase.getDatabase().insertWithOnConflict("draw_draft_import", null, cv, SQLiteDatabase.CONFLICT_REPLACE)
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    override fun replace(key: String, value: String) = put(key, value)

    override fun remove(key: String) {
        ImDatabase.getDatabase().delete("draw_draft_import", "key = ?", arrayOf(key))
    }

    override fun get(key: String): String? {
        val cursor = ImDatabase.getDatabase().query("draw_draft_import", arrayOf("key", "value"), "key = ?", arrayOf(key), null, null, null)
        val list = mutableListOf<String>()
        // Column 1 is value, following the key, value projection.
        while (cursor.moveToNext()) list.add(cursor.getString(1))
        cursor.close()
        // When several rows match, the first one read wins.
        return if (list.isEmpty()) null else list[0]
    }
}
