/*
 * Records a failed instant-message send as an IM_SEND_FAIL log event. It carries sender,
 * recipient, message and attached-file metadata plus the failure cause and error code. Its detail
 * text is those fields rendered as one JSON object.
 */
package app.log

import app.ext2.stackTraceString
import app.json.JsonHelper
import app.log.AppLogReporter.LogEventType
import app.logging.FileLogger
import okio.Buffer

class ImSendFailEvent(
    tsMillis: Long,
    uid: String?,
    userName: String?,
    private val fromAccount: String?,
    private val toAccount: String?,
    private val messageId: String?,
    private val messageTypeDescription: String?,
    private val messageTsMillis: Long?,
    private val fileMimeType: String?,
    private val fileSize: Long?,
    private val filePath: String?,
    private val cause: Throwable?,
    private val nimErrorCode: Int?,
) : FileLogger.LogEvent(
    tsMillis = tsMillis,
    type = LogEventType.IM_SEND_FAIL,
    uid = uid,
    userName = userName,
) {
    override fun appendDetails(sb: StringBuilder) {
        // Each key goes into the map even when its value is null. The cause is turned into its
        // stack trace string before serialization.
        val map = mapOf(
            "from_account" to fromAccount,
            "to_account" to toAccount,
            "message_id" to messageId,
            "message_type" to messageTypeDescription,
            "message_ts" to messageTsMillis,
            "file_mime_type" to fileMimeType,
            "file_size" to fileSize,
            "file_path" to filePath,
            "cause" to cause?.stackTraceString(),
            "nim_error_code" to nimErrorCode,
        )
        // Serialize the details as JSON into a buffer, then append its text.
        val config = JsonHelper.defaultMoshi
        val buffer = Buffer()
        JsonHelper.writeJsonTo(map, Map::class.java, buffer, config, null, null)
        // readUtf8 drains the buffer, so the whole JSON text is appended exactly once.
        sb.append(buffer.readUtf8())
    }
}
