/*
 * Backs Parameters with a caller-supplied mutable map and gives typed get, set and remove, whose
 * casts to T are unchecked.
 */
package app.navigation.action

import app.navigation.action.Parameters.Key
import java.util.Collections

/**
 * This is like a MutableMap but with keys of type [Key].
 */
class MutableParameters(private val map: MutableMap<Key<*>, Any?>) : Parameters() {

    /**
     * A read-only view of the live map, so later set or remove calls show through it.
     */
    override fun entries(): Map<Key<*>, Any?> = Collections.unmodifiableMap(map)

    @Suppress("UNCHECKED_CAST")
    override fun <T : Any> get(key: Key<T>): T? = map[key] as T?

    @Suppress("UNCHECKED_CAST")
    fun <T : Any> remove(key: Key<T>): T? = map.remove(key) as T?

    fun <T : Any> set(key: Key<T>, value: T?): T? {
        val oldValue = get(key)
        // A null value removes the key: set(k, null) on {k=1} returns 1 and leaves {}.
        if (value == null) {
            remove(key)
        } else {
            map[key] = value
        }
        return oldValue
    }

    override fun equals(other: Any?): Boolean =
        other is MutableParameters && map == other.map

    override fun hashCode(): Int = map.hashCode()

    override fun toString(): String = "$map"
}
