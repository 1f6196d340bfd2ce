/*
 * Keeps key/value settings in the config table and exposes them as nullable properties. Each
 * property's delegate forwards reads and writes to getValue and setValue under a fixed key, and
 * Long values are stored as decimal text. Every operation goes through one lazily opened writable
 * database. If that database could not be opened, reads give null and writes do nothing.
 */
package app.storage

import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import androidx.core.content.contentValuesOf
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

object ConfigStore {

  var installId by configDelegate(key = "install_id")

  /**
   * Reads give null when the key is absent or when the stored text is not a valid Long, for
   * example "12x".
   */
  var initTime by longConfig(key = "init_time")

  private val configColumns = arrayOf("value")

  /**
   * A failed open yields null, and because lazy caches that result, the open is not retried for
   * the life of the process.
   */
  private val databaseLazy = lazy {
    try {
      CacheDbHelper.instance.writableDatabase
    } catch (e: SQLiteException) {
      e.printStackTrace()
      null
    }
  }

  private val database: SQLiteDatabase? by databaseLazy

  private fun configDelegate(key: String) =
    object : ReadWriteProperty<ConfigStore, String?> {
      override fun getValue(thisRef: ConfigStore, property: KProperty<*>): String? {
        return ConfigStore.getValue(key)
      }
      override fun setValue(
        thisRef: ConfigStore,
        property: KProperty<*>,
        value: String?,
      ) {
        ConfigStore.setValue(key, value)
      }
    }

  private fun longConfig(key: String) =
    object : ReadWriteProperty<ConfigStore, Long?> {
      override fun getValue(thisRef: ConfigStore, property: KProperty<*>): Long? {
        return ConfigStore.getValue(key)?.toLongOrNull()
      }
      override fun setValue(thisRef: ConfigStore, property: KProperty<*>, value: Long?) {
        ConfigStore.setValue(key, value?.toString())
      }
    }

  private fun getValue(key: String): String? {
    return try {
      val database = database ?: return null

      database
        .query(
          "config",
          configColumns,
          "key = ?",
          arrayOf(key),
          null,
          null,
          null,
        )?.use { cursor ->
          val columnIndex = cursor.getColumnIndex("value")
          if (cursor.moveToNext()) {
            cursor.getString(columnIndex)
          } else {
            null
          }
        }
    } catch (e: SQLiteException) {
      e.printStackTrace()
      null
    }
  }

  private fun setValue(key: String, value: String?) {
    // The value column is NOT NULL, so setting a property to null removes its row instead of
    // storing null.
    if (value == null) {
      try {
        val database = database ?: return

        database.delete("config", "key = ?", arrayOf(key))
      } catch (e: SQLiteException) {
        e.printStackTrace()
      }

      return
    }

    try {
      val database = database ?: return

      // replace acts as an upsert because the unique index on key makes a row with the same key
      // get replaced rather than duplicated.
      database.replace(
        "config",
        null,
        contentValuesOf(
          "key" to key,
          "value" to value,
        ),
      )
    } catch (e: SQLiteException) {
      e.printStackTrace()
    }
  }

  val schemaStatements: List<String> =
    listOf(
      """
        CREATE TABLE IF NOT EXISTS config (
            `id` INTEGER PRIMARY KEY AUTOINCREMENT,
            `key` TEXT NOT NULL,
            `value` TEXT NOT NULL
        );
        """,
      """
        CREATE UNIQUE INDEX IF NOT EXISTS key ON config (key);
        """,
    )
}
