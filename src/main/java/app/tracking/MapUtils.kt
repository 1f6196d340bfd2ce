/*
 * Puts an entry only for non-null values, and a null leaves the map unchanged.
 */
package app.tracking

internal fun <V> MutableMap<String, Any>.putIfNotNull(key: String, value: V) {
    value?.let {
        put(key, it)
    }
}
