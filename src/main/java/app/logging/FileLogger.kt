/*
 * Writes log events to a file in the background. enqueue puts events on an unbounded channel, and
 * a coroutine started from init takes them off it, formats each with toLogLine and appends the
 * line to logFile. LogEvent subclasses supply the message body through appendDetails, and
 * toLogLine adds the timestamp, user id, user name and sink id in front of it.
 */
package app.logging

import app.build.Identifiable2
import app.coroutine.AppDispatchers
import app.coroutines.LogScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class FileLogger constructor(
    private val logFile: File,
    private val strictMode: Boolean
) {
    private val sink = LogScope(
        AppDispatchers.logging,
        strictMode
    )
    /**
     * With unlimited capacity, trySend in enqueue never has to wait for buffer space, so callers
     * are not blocked.
     */
    private val queue = Channel<LogEvent>(capacity = Channel.UNLIMITED)

    interface LogSink : Identifiable2<String>

    abstract class LogEvent(
        /**
         * Unix 时间戳.
         */
        private val tsMillis: Long,
        private val type: LogSink,

        private val uid: String?,
        private val userName: String?
    ) {
        abstract fun appendDetails(sb: StringBuilder)

        open fun toLogLine(): String {
            return buildString {
                // The pattern gives millisecond precision and a numeric zone offset. Locale.ROOT
                // keeps the output independent of the device locale.
                val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSZ", Locale.ROOT)
                val date = Date()
                date.time = tsMillis
                append(dateFormat.format(date))

                append(" [${uid ?: "-"}]")

                // Spaces in the user name become underscores so the bracketed field stays one
                // token. A missing id or name prints as -.
                append(" [${userName?.replace(" ", "_") ?: "-" }]")

                append(" [${type.id}]")

                append(" ")


                this@LogEvent.appendDetails(this)
            }
        }
    }

    init {
        start()
    }

    private fun start() {
        sink.launch(Dispatchers.IO) {
            // Waits one second before taking events; anything enqueued in the meantime stays
            // buffered in the channel.
            delay(1000)
            while (true) {
                val event = queue.receive()
                val line = event.toLogLine()
                logFile.appendText("$line\n")
            }
        }
    }

    fun enqueue(event: LogEvent) {
        queue.trySend(event)
    }
}
