/*
 * Contract that Analytics.kt implements twice: once backed by FCount and once as a no-op.
 */
package app.analytics

interface EventTracker {
    fun track(name: String, params: Map<String, Any?>?)
    fun setUserId(userId: String?)
    fun start()
}
