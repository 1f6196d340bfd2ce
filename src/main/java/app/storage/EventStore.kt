/*
 * Queues events in the events table until they are read back and removed. insert adds one row per
 * event, and loadEvents returns the oldest rows up to FCount's queue limit. deleteEvents removes a
 * batch by uuid, so a caller can load, handle and then delete exactly what it loaded. All three
 * methods share one lazily opened writable database and return early if it could not be opened.
 */
package app.storage

import analytics.FCountEvent
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import androidx.core.content.contentValuesOf
import fcount.FCount

object EventStore {
  private val columns =
    arrayOf(
      "id",
      "uuid",
      "app_key",
      "name",
      "params",
    )

  private val databaseLazy = lazy {
    try {
      CacheDbHelper.instance.writableDatabase
    } catch (e: SQLiteException) {
      e.printStackTrace()
      null
    }
  }

  private val database: SQLiteDatabase? by databaseLazy

  fun insert(event: FCountEvent) {
    val database = database ?: return

    try {
      database.insert(
        "events",
        null,
        contentValuesOf(
          "uuid" to event.uuid,
          "app_key" to event.appKey,
          "name" to event.eventName,
          "params" to event.eventParams,
        ),
      )
    } catch (e: SQLiteException) {
      e.printStackTrace()
    }
  }

  /**
   * Gives an empty list when the database is unavailable but null when the query throws, so the
   * two cases can be told apart.
   */
  fun loadEvents(): List<FCountEvent>? {
    val database = database ?: return emptyList()

    return try {
      // Rows come oldest first by id, capped at FCount.getMaxQueueSize(). For example, a limit of
      // 100 with 250 stored rows returns the 100 oldest.
      database.query(
        "events",
        columns,
        "",
        null,
        "",
        "",
        "id ASC",
        FCount.getMaxQueueSize().toString(),
      ).use { cursor ->
        val idxUUID = cursor.getColumnIndex("uuid")
        val idxAppKey = cursor.getColumnIndex("app_key")
        val idxEventName = cursor.getColumnIndex("name")
        val idxEventParams = cursor.getColumnIndex("params")
        val events = mutableListOf<FCountEvent>()

        while (cursor.moveToNext()) {
          // The table stores no timestamp, so every loaded event has a null originatingTimeStamp.
          events.add(
            FCountEvent(
              uuid = cursor.getString(idxUUID),
              appKey = cursor.getString(idxAppKey),
              eventName = cursor.getString(idxEventName),
              eventParams = cursor.getString(idxEventParams),
              originatingTimeStamp = null,
            ),
          )
        }

        events
      }
    } catch (e: SQLiteException) {
      e.printStackTrace()

      null
    }
  }

  fun deleteEvents(events: List<FCountEvent>): Boolean {
    val database = database ?: return false

    try {
      database.beginTransaction()

      try {
        // The clause gets one placeholder per event. For example, three events give "uuid in
        // (?,?,?)", bound to their three uuids.
        val whereClause =
          "uuid in (${events.joinToString(",") { "?" }})"

        database.delete(
          "events",
          whereClause,
          events.map { it.uuid }.toTypedArray(),
        )

        database.setTransactionSuccessful()
      } finally {
        // endTransaction rolls back unless setTransactionSuccessful was reached, so a delete that
        // throws leaves the table unchanged.
        database.endTransaction()
      }

      // True means the delete ran, not that any row matched.
      return true
    } catch (e: SQLiteException) {
      e.printStackTrace()

      return false
    }
  }

  val schemaStatements: List<String> =
    listOf(
      """
        CREATE TABLE IF NOT EXISTS events (
            `id` INTEGER PRIMARY KEY AUTOINCREMENT,
            `uuid` TEXT NOT NULL,
            `app_key` TEXT NOT NULL,
            `name` TEXT NOT NULL,
            `params` TEXT NOT NULL
        );
        """,
      """
        CREATE UNIQUE INDEX IF NOT EXISTS uuid ON events (uuid);
        """,
    )
}
