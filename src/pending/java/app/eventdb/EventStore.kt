/*
 * Stores log events in the events table and reads and removes them in batches, oldest first,
 * through one writable database shared by all calls. The database comes from DalreRexDbHelper's
 * single helper and is opened on first use. queryEvents returns LogEvent objects whose uuids
 * deleteEvents matches against rows, and a unique index keeps those uuids distinct.
 */
package app.eventdb

import android.content.ContentValues
import android.database.sqlite.SQLiteException
import android.database.sqlite.SQLiteFullException
import app.dalrerex.config.DalreRexConfig
import app.dalrerex.model.LogEvent

object EventStore {

    /**
     * If opening fails with SQLiteException, null is cached for good. From then on insert does
     * nothing, queryEvents returns an empty list and deleteEvents returns false.
     */
    private val databaseLazy = lazy {
        try {
            DalreRexDbHelper.getHelper().writableDatabase
        } catch (e: SQLiteException) {
            e.printStackTrace()
            null
        }
    }

    private fun getDatabase() = databaseLazy.value

    private val columns = arrayOf(
        "id",
        "uuid",
        "api",
        "auth",
        "token",
        "name",
        "params",
    )

    fun insert(event: LogEvent) {
        getDatabase()?.let {
            val values = ContentValues(8)
            values.put("uuid", event.uuid)
            values.put("api", event.api)
            values.put("auth", event.auth)
            values.put("token", event.token)
            values.put("name", event.name)
            values.put("params", event.params)
            // The id comes from AUTOINCREMENT. A second event with an existing uuid breaks the
            // unique index, and SQLiteDatabase.insert then returns -1 instead of throwing, so that
            // event is not stored.
            it.insert("events", null, values)
        }
    }

    private val createStatements = listOf(
        """
        CREATE TABLE IF NOT EXISTS events (
            `id` INTEGER PRIMARY KEY AUTOINCREMENT,
            `uuid` TEXT NOT NULL,
            `api` TEXT NOT NULL,
            `auth` TEXT NOT NULL,
            `token` TEXT NOT NULL,
            `name` TEXT NOT NULL,
            `params` TEXT NOT NULL
        );
        """,
        """
        CREATE UNIQUE INDEX IF NOT EXISTS uuid ON events (uuid);
        """
    )

    fun getCreateStatements() = createStatements

    fun queryEvents(): List<LogEvent>? {
        getDatabase()?.let { db ->
            val list = mutableListOf<LogEvent>()
            try {
                // Reads at most the configured batch size of rows in ascending id order, which is
                // insertion order. For example, with a batch size of 50 and 120 stored rows, the
                // 50 lowest ids come back.
                db.query(
                    "events",
                    columns,
                    "",
                    null,
                    "",
                    "",
                    "id ASC",
                    "${DalreRexConfig.getBatchSize()}"
                ).use { cursor ->
                    val uuidIndex = cursor.getColumnIndex("uuid")
                    val apiIndex = cursor.getColumnIndex("api")
                    val authIndex = cursor.getColumnIndex("auth")
                    val tokenIndex = cursor.getColumnIndex("token")
                    val nameIndex = cursor.getColumnIndex("name")
                    val paramsIndex = cursor.getColumnIndex("params")
                    while (cursor.moveToNext()) {
                        val uuid = cursor.getString(uuidIndex)
                        val api = cursor.getString(apiIndex)
                        val auth = cursor.getString(authIndex)
                        val token = cursor.getString(tokenIndex)
                        val name = cursor.getString(nameIndex)
                        val params = cursor.getString(paramsIndex)
                        val data = LogEvent(uuid, api, auth, token, name, params)
                        list.add(data)
                    }
                }
            } catch (e: SQLiteFullException) {
                e.printStackTrace()
                return null
            }
            return list
        }
        return emptyList()
    }

    fun deleteEvents(events: List<LogEvent>): Boolean {
        getDatabase()?.let { db ->
            try {
                db.beginTransaction()
                try {
                    // One placeholder per event, with the uuids bound as arguments; three events
                    // give uuid in (?,?,?).
                    val whereClause = "uuid in (${
                        events.joinToString(",") {
                            "?"
                        }
                    })"
                    val uuidArray =
                        events.map { it.uuid }
                            .toTypedArray()
                    db.delete("events", whereClause, uuidArray)
                    db.setTransactionSuccessful()
                } finally {
                    // If setTransactionSuccessful has not run, ending the transaction rolls back
                    // the delete.
                    db.endTransaction()
                }
            } catch (e: SQLiteException) {
                e.printStackTrace()
                return false
            }
        } ?: return false
        // True even when no row matched, because the count of deleted rows is not checked.
        return true
    }
}
