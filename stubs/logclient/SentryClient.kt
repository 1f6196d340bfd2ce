/*
 * Stand-in for the log-collection client (package logclient): no registry serves it and its
 * collector server can't be had here. It keeps what the app sends in memory, with the user id and
 * channel set at the time, so a test can read what was reported.
 */
package logclient

import android.content.Context

class SentryClient(
    private val context: Context,
    private val baseUrl: String,
    private val appId: String,
    private val dsnKey: String,
    private val trackingMode: String,
    private val extraConfig: String,
) {
    /** One event as the app sent it. */
    data class SentEvent(
        val eventId: String,
        val userId: String?,
        val channel: String?,
        val params: Map<String, Any?>?,
        val tags: Map<String, String>,
        val extras: Map<String, Any?>,
    )

    private var userId: String? = null
    private var channel: String? = null

    fun setUserId(userId: String?) {
        this.userId = userId
    }

    fun setChannel(channel: String) {
        this.channel = channel
    }

    fun send(eventId: String, params: Map<String, Any?>?, tags: Map<String, String>, extras: Map<String, Any?>) {
        synchronized(sent) {
            sent.add(SentEvent(eventId, userId, channel, params, tags, extras))
        }
    }

    companion object {
        /** Android log level below which the client stays quiet. */
        var logLevel: Int = 7
            private set

        fun setLogLevel(level: Int) {
            logLevel = level
        }

        /** Every event sent through any client, oldest first. */
        val sent: MutableList<SentEvent> = mutableListOf()
    }
}
