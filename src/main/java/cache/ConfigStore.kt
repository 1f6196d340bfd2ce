/*
 * Keeps string key/value pairs in a one-table SQLite database, named by ConfigPath.CONFIG, behind
 * the KeyValueStore interface. The helper and the writable connection open lazily on first use,
 * and every call after that shares the one connection. The key column is UNIQUE, so each key holds
 * at most one value.
 */
package cache

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import app.storage2.ConfigPath
import app.util2.AppContext
import store.KeyValueStore

internal object ConfigStore : KeyValueStore {
    private val configTableName = ConfigPath.CONFIG.path

    /**
     * The database file is opened or created only when a method first needs it, using the app-wide
     * context.
     */
    private val openHelper: SQLiteOpenHelper by lazy {
        ConfigOpenHelper(AppContext.appContext, configTableName)
    }

    private val db: SQLiteDatabase by lazy {
        openHelper.writableDatabase
    }

    override fun put(key: String, value: String) {
        val values = ContentValues().apply {
            put("key", key)
            put("value", value)
        }
        // endTransaction commits only if setTransactionSuccessful ran, so an insert that throws is
        // rolled back.
        db.beginTransaction()
        try {
            // With REPLACE, putting "a"="1" and then "a"="2" leaves one row whose value is "2".
            db.insertWithOnConflict("config", null, values, SQLiteDatabase.CONFLICT_REPLACE)
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    /** The upsert of [put] already replaces an earlier value of the key. */
    override fun replace(key: String, value: String) = put(key, value)

    override fun remove(key: String) {
        // Deleting a key that is not stored changes nothing.
        db.delete("config", "key = ?", arrayOf(key))
    }

    override fun get(key: String): String? {
        val cursor = db.query(
            "config",
            arrayOf("key", "value"),
            "key = ?",
            arrayOf(key),
            null,
            null,
            null
        )
        // Column 1 is value; the UNIQUE key means at most one row, and no row gives null.
        val values = buildList {
            while (cursor.moveToNext()) {
                add(cursor.getString(1)!!)
            }
        }
        // The cursor is closed before returning so the query does not hold its resources.
        cursor.close()
        return values.firstOrNull()
    }

    private class ConfigOpenHelper(context: Context, fileName: String) :
        SQLiteOpenHelper(context, fileName, null, 1) {
        override fun onCreate(db: SQLiteDatabase) {
            // Schema version 1 is the only version the helper knows.
            db.execSQL("CREATE TABLE config (key TEXT UNIQUE,value TEXT)")
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {

        }

        /**
         * This empty override replaces the framework default, which throws when the stored version
         * is newer.
         */
        override fun onDowngrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {

        }
    }
}
