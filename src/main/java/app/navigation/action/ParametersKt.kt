package app.navigation.action

import app.navigation.action.Parameters.Entry
import app.navigation.action.Parameters.Key

/**
 * Creates a [MutableParameters] with an initial value map
 */
@Suppress("UNCHECKED_CAST")
fun parametersOf(vararg pairs: Entry<*>): MutableParameters {
    val map = pairs.map {
        it.key to it.value
    }.toTypedArray()
    // toMap keeps the last value for a repeated key, e.g. two entries named "a" leave only the
    // second.
    val parameters = map.toMap().toMutableMap() as MutableMap<Key<*>, Any?>
    return MutableParameters(parameters)
}

/**
 * Convert into a [MutableParameters] holding a copy of the entries
 */
@Suppress("UNCHECKED_CAST")
fun Parameters.toParameters(): MutableParameters {
    // entries() is a read-only view, so this copies it; later changes to the result never reach
    // this Parameters.
    val map = entries().toMutableMap()
    return MutableParameters(map)
}
