/*
 * Defines a LAUNCHER_ICON log event for FileLogger whose detail text is the icon name, appended
 * unchanged.
 */
package app.log

import app.log.AppLogReporter.LogEventType
import app.logging.FileLogger

class LauncherIconEvent(
    tsMillis: Long,
    uid: String?,
    userName: String?,
    private val iconName: String,
) : FileLogger.LogEvent(
    tsMillis = tsMillis,
    type = LogEventType.LAUNCHER_ICON,
    uid = uid,
    userName = userName,
) {
    override fun appendDetails(sb: StringBuilder) {
        sb.append(iconName)
    }
}
