/*
 * Comma-joins a list, giving null when it is null or empty.
 */
package app.search.api

fun <T> List<T>?.joinToString(transform: (T) -> String = { it.toString() }): String? {
    if (this.isNullOrEmpty()) return null
    return joinToString(",", transform = transform)
}
