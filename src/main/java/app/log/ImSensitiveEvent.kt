/*
 * Defines an IM_SENSITIVE log event for FileLogger whose detail text is the original message text,
 * appended unchanged.
 */
package app.log

import app.log.AppLogReporter.LogEventType
import app.logging.FileLogger

class ImSensitiveEvent(
    tsMillis: Long,
    uid: String?,
    userName: String?,
    private val originalText: String,
) : FileLogger.LogEvent(
    tsMillis = tsMillis,
    type = LogEventType.IM_SENSITIVE,
    uid = uid,
    userName = userName,
) {
    override fun appendDetails(sb: StringBuilder) {
        sb.append(originalText)
    }
}
