/*
 * Compares a snapshot list to another list element by element, in order.
 */
package app.list

import androidx.compose.runtime.snapshots.SnapshotStateList

fun <T> SnapshotStateList<T>.contentEquals(other: List<T>): Boolean {
    if (size != other.size) return false
    return indices.all { this[it] == other[it] }
}
