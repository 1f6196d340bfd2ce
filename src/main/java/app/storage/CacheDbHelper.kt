/*
 * Opens the SQLite database shared by ConfigStore and EventStore, at schema version 1. Both stores
 * get their writable database from one helper instance, which is built lazily from the application
 * context. A new file is filled by running each store's schema statements. The file name is fixed
 * once per process, so each secondary process keeps its own file.
 */
package app.storage

import android.app.ActivityManager
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.os.Process
import java.security.MessageDigest
import ui.util.AppContextHolder
import logging.Logger

class CacheDbHelper(context: Context) :
  SQLiteOpenHelper(
    context,
    dbName,
    null,
    1,
  ) {

  override fun onCreate(db: SQLiteDatabase) {
    listOf(
      ConfigStore.schemaStatements,
      EventStore.schemaStatements,
    ).forEach {
      // execSQL runs one statement per call, which is why each store lists its schema as separate
      // statements.
      it.forEach(db::execSQL)
    }
  }

  override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
  }

  companion object {
    val instance: CacheDbHelper by lazy {
      CacheDbHelper(context = AppContextHolder.getAppContext())
    }

    // Processes other than the main one get their own database, suffixed with
    // the MD5 hex of the process-name part after the package name.
    private val dbNameLazy = lazy {
      val context = AppContextHolder.getAppContext()
      val packageName = context.packageName
      val activityManager =
        context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
      val processName =
        activityManager?.runningAppProcesses?.firstOrNull {
          it.pid == Process.myPid()
        }?.processName
      val processId =
        if (processName == null) {
          null
        } else {
          // This removes every occurrence of the package name, so the main process, whose name
          // equals the package name, leaves a blank suffix and keeps the base name.
          val suffix = processName.replace(packageName, "")

          if (suffix.isBlank()) {
            null
          } else {
            val bytes =
              MessageDigest
                .getInstance("MD5")
                .digest(suffix.toByteArray(Charsets.UTF_8))
            val chunks =
              bytes.map {
                // toUByte turns negative bytes into 0..255 before hex conversion. For example,
                // byte -1 becomes 255 and "ff", and 10 becomes "a", padded to "0a". The 16 digest
                // bytes give 32 hex characters.
                it.toUByte().toString(16).padStart(2, '0')
              }

            chunks.joinToString("")
          }
        }
      val dbName =
        if (processId == null) {
          "com.example.tracker"
        } else {
          "com.example.tracker_$processId"
        }

      Logger.debug { "Using db name of $dbName, version 1" }

      dbName
    }

    private val dbName: String by dbNameLazy
  }
}
