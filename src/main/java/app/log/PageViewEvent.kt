/*
 * Defines a PV log event whose detail text is the page id followed by a JSON object holding page
 * name, args and extras.
 */
package app.log

import app.json.JsonHelper
import app.log.AppLogReporter.LogEventType
import app.logging.FileLogger
import okio.Buffer

class PageViewEvent(
    tsMillis: Long,
    uid: String?,
    userName: String?,
    private val pageName: String,
    private val pageID: String,
    private val args: Map<String, Any?>?,
    private val extras: Map<String, Any?>?,
) : FileLogger.LogEvent(
    tsMillis = tsMillis,
    type = LogEventType.PV,
    uid = uid,
    userName = userName,
) {

    override fun appendDetails(sb: StringBuilder) {
        // Spaces become underscores so the id stays one space-separated token ahead of the JSON;
        // "Home Feed" is written as "Home_Feed ".
        sb.append(pageID.replace(" ", "_")).append(' ')
        val map = mapOf(
            "page_name" to pageName,
            "args" to args,
            "extras" to extras,
        )
        // Serialize the details as JSON into a buffer, then append its text.
        val config = JsonHelper.defaultMoshi
        val buffer = Buffer()
        JsonHelper.writeJsonTo(map, Map::class.java, buffer, config, null, null)
        sb.append(buffer.readUtf8())
    }
}
