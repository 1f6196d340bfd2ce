/*
 * Pairs each list entry kind with its fixed string id.
 */
package app.collection.type

enum class ListEntryType(
    val id: String,
) {
    NORMAL("1"),
    AUTH("2"),
    ACTIVITY("3"),
}
