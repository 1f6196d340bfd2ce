/*
 * Holds one process-wide SQLite database, "huajia_im" at version 2, with upload, download and
 * draw_draft_import tables of unique keys and text values. The helper and its writable connection
 * are created lazily from the application context on the first getDatabase call, and every later
 * call returns that same connection.
 */
package im.storage

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import app.util2.AppContext

object ImDatabase {

    private class ImDatabaseHelper(context: Context) :
        SQLiteOpenHelper(context, "huajia_im", null, 2) {

        override fun onCreate(db: SQLiteDatabase) {
            db.execSQL("CREATE TABLE upload (key TEXT UNIQUE,value TEXT)")
            db.execSQL("CREATE TABLE download (key TEXT UNIQUE,value TEXT)")
            db.execSQL("CREATE TABLE IF NOT EXISTS draw_draft_import (key TEXT UNIQUE,value TEXT)")
        }

        // Downgrades are ignored instead of failing.
        override fun onDowngrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
            when (oldVersion) {
                1 -> {
                    // Only an upgrade from version 1 changes the schema, adding the table a fresh
                    // install creates in onCreate.
                    db.execSQL("CREATE TABLE IF NOT EXISTS draw_draft_import (key TEXT UNIQUE,value TEXT)")
                }
            }
        }
    }

    private val helper: SQLiteOpenHelper by lazy {
        ImDatabaseHelper(AppContext.instance.appContext)
    }

    private val openedDatabase: SQLiteDatabase by lazy {
        // Opening the writable database is what runs onCreate or onUpgrade, so the schema is
        // settled before the first caller gets it.
        helper.writableDatabase
    }

    fun getDatabase(): SQLiteDatabase {
        return openedDatabase
    }
}
