/*
 * Defines a CLICK log event for FileLogger whose detail section is the label text, appended
 * unchanged with no escaping.
 */
package app.log

import app.log.AppLogReporter.LogEventType
import app.logging.FileLogger

class ClickEvent(
    tsMillis: Long,
    uid: String?,
    userName: String?,
    private val label: String,
) : FileLogger.LogEvent(
    tsMillis = tsMillis,
    type = LogEventType.CLICK,
    uid = uid,
    userName = userName,
) {
    override fun appendDetails(sb: StringBuilder) {
        sb.append(label)
    }
}
