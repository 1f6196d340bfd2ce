/*
 * A named event with optional parameters, timestamped at creation in epoch milliseconds by
 * default.
 */
package analytics

internal data class EventFromUser(
    val name: String,
    val params:Map<String, Any>?,
    val timestamp: Long = System.currentTimeMillis()
)
