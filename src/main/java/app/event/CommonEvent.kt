/*
 * Holds an integer event type with an untyped payload that defaults to null.
 */
package app.event

data class CommonEvent(val type: Int, val data: Any? = null) {
    companion object
}
