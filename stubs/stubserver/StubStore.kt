// Stand-in for the app server's data: what the app posts to StubServer is kept here in memory, and the
// answers are built from it. Values are JSON trees (maps, lists, strings, numbers, booleans), written
// out as they stand; tests seed and change them through the same calls the routes use.
package stubserver

class StubStore {
    private val values = LinkedHashMap<String, Any?>()

    private val tables = LinkedHashMap<String, MutableList<MutableMap<String, Any?>>>()

    private var lastId = 0L

    @Synchronized
    operator fun get(key: String): Any? = values[key]

    @Synchronized
    operator fun set(key: String, value: Any?) {
        values[key] = value
    }

    /**
     * The JSON object kept under [key], or the one reached from it through the fields [path]
     * (e.g. `obj("app_config", "config", "version", "android")`); objects are made empty on first use.
     */
    @Suppress("UNCHECKED_CAST")
    @Synchronized
    fun obj(key: String, vararg path: String): MutableMap<String, Any?> =
        path.fold(values.getOrPut(key) { LinkedHashMap<String, Any?>() } as MutableMap<String, Any?>) { parent, name ->
            parent.getOrPut(name) { LinkedHashMap<String, Any?>() } as MutableMap<String, Any?>
        }

    /** A new id, unique within the store until [clear]. */
    @Synchronized
    fun nextId(): String = (++lastId).toString()

    /** The rows of [name], made empty on first use. */
    @Synchronized
    fun table(name: String): MutableList<MutableMap<String, Any?>> = tables.getOrPut(name) { ArrayList() }

    /** Adds a row; it gets a new id under [idKey] unless it has one. */
    @Synchronized
    fun insert(name: String, row: Map<String, Any?>, idKey: String = "id"): MutableMap<String, Any?> {
        val stored = LinkedHashMap(row)
        if (stored[idKey] == null) stored[idKey] = nextId()
        table(name).add(stored)
        return stored
    }

    /** The rows of [name] for which [predicate] holds. */
    @Synchronized
    fun select(name: String, predicate: (Map<String, Any?>) -> Boolean): List<MutableMap<String, Any?>> =
        table(name).filter(predicate)

    /** The row whose [idKey] reads as [id] (ids compare as text). */
    @Synchronized
    fun find(name: String, id: Any?, idKey: String = "id"): MutableMap<String, Any?>? =
        table(name).firstOrNull { text(it[idKey]) == text(id) }

    /** Puts [changes] into the row found by [id]; null when there is none. */
    @Synchronized
    fun update(name: String, id: Any?, changes: Map<String, Any?>, idKey: String = "id"): MutableMap<String, Any?>? =
        find(name, id, idKey)?.apply { putAll(changes) }

    @Synchronized
    fun delete(name: String, id: Any?, idKey: String = "id"): Boolean =
        table(name).removeAll { text(it[idKey]) == text(id) }

    @Synchronized
    fun clear() {
        values.clear()
        tables.clear()
        lastId = 0L
    }

    companion object {
        /** A JSON value as text; a whole number parsed from JSON (a Double) reads without ".0". */
        fun text(value: Any?): String? = when (value) {
            null -> null
            is Double -> if (value % 1.0 == 0.0 && Math.abs(value) < 1e15) value.toLong().toString() else value.toString()
            is Float -> text(value.toDouble())
            else -> value.toString()
        }
    }
}
