/*
 * Builds non-crash diagnostic reports and hands them to CrashClient.client.log. Each public log
 * method collects named, nullable string fields and passes them to send together with a
 * ReportMessage, a LogLevel and an optional scope callback. Most of these methods do that work
 * inside launchOn on AppDispatchers.background. send turns the fields into one "key: value" line
 * each and puts them under a header line built from the message id. readFileHeader adds an escaped
 * preview of a file's first bytes to the upload and sending failure reports, and it reports its
 * own unexpected errors through send.
 */
package app.crash

import app.coroutine.AppDispatchers
import app.crash.ReportMessage.*
import app.crash.SentinelTag.*
import app.ext2.launchOn
import app.ext2.stackTraceString
import app.ext2.substringClamped
import app.json.JsonHelper
import app.crypto2.SentryReporter.LogLevel
import io.sentry.ScopeCallback
import java.io.File
import java.io.IOException

/**
 * Logger for non-crash events.
 */
internal object SentinelLogger {

    /**
     * Joins one formatted line per pair with newlines, keeping list order; an empty list gives an
     * empty string.
     */
    private fun formatParams(params: List<Pair<String, String?>>): String {
        return params.joinToString("\n", transform = ::formatParam)
    }

    /**
     * The value goes through JsonHelper.toJsonString as a String, so a null value still produces
     * its own "key: ..." line.
     */
    private fun formatParam(param: Pair<String, String?>) = "${param.first}: ${JsonHelper.toJsonString(param.second, String::class.java)}"

    /**
     * Reads the first [limit] bytes of [file]; printable ASCII is kept, backslashes are doubled
     * and all other bytes are written as `\xNN`.
     */
    internal fun readFileHeader(file: File, limit: Int = 32): String? {
        return try {
            ByteArray(limit).let {
                // The stream is closed by use after a single read of at most limit bytes; an empty
                // file returns -1, so the loop below runs zero times and the result is "".
                val count = file.inputStream().use { inputStream ->
                    inputStream.read(it)
                }
                return StringBuilder(limit)
                    .apply {
                        for (i in 0 until count) {
                            val b = it[i]
                            // Only bytes 0x20..0x7E pass through as characters; a backslash is
                            // doubled so that literal text such as "\x41" in the file stays
                            // distinct from a real byte escape.
                            if (b.toInt() in 0x20..0x7E) {
                                when (b) {
                                    '\\'.code.toByte() -> append("\\\\")
                                    else -> append(b.toInt().toChar())
                                }
                            } else {
                                // %02x applied to a Byte prints its unsigned value, so 0x0A gives
                                // "\x0a" and the byte -1 gives "\xff".
                                append(String.format("\\x%02x", b))
                            }
                        }
                    }
                    .toString()
            }
        } catch (e: Throwable) {
            // I/O and security failures, such as a missing file, just yield null; any other
            // Throwable is first sent as a SENTINEL_REPORT_ERROR report.
            if (e is IOException || e is SecurityException) {
            } else {
                this.reportError(e)
            }
            null
        }
    }

    private fun send(
        name: ReportMessage,
        params: List<Pair<String, String?>>,
        logLevel: LogLevel,
        scopeCallback: ScopeCallback?
    ) {
        // A fixed prefix plus the message's messageId forms the header line, and the formatted
        // parameters follow after the newline.
        val message = "UAw6aNTdcuEm-${name.messageId}: \n"
        CrashClient.client.log(message + formatParams(params), logLevel = logLevel, scopeCallback = scopeCallback)
    }

    private fun reportError(e: Throwable) {
        // Sends the stack trace at ERROR level with no scope callback.
        send(SENTINEL_REPORT_ERROR, listOf("exc" to e.stackTraceString()), LogLevel.ERROR, null)
    }

    fun logArtworksBoughtFileDownloadFailure(
        fileUrl: String,
        fileMimeType: String?,
        fileSize: Long?,
        fileName: String?,
        cause: Throwable?,
    ) {
        // Formatting and sending run inside the launchOn block on AppDispatchers.background rather
        // than on the caller's thread.
        launchOn(AppDispatchers.background) {
            // file_url keeps only the text before the first "?", so "a/b.pdf?sig=1" is sent as
            // "a/b.pdf"; the MIME type is also set as a tag, empty when it is null.
            send(
                ARTWORKS_BOUGHT_FILE_DOWNLOAD_FAILURE, listOf(
                    "file_url" to fileUrl.split("?").first(),
                    "file_mime_type" to fileMimeType,
                    "file_name" to fileName,
                    "file_size" to fileSize?.toString(),
                    "cause" to cause?.stackTraceString()
                ), LogLevel.WARNING
            ) { scope ->
                scope.setTag(MIME_TYPE.id, fileMimeType.orEmpty())
            }
        }
    }

    fun logFeedbackImageUploadFailure(
        mimeType: String?,
        fileSize: Long?,
        fileName: String?,
        path: String?,
        cause: Throwable?,
        fpErrorInfo: String?,
    ) {
        // The file header for path is read inside the background block; if the file cannot be
        // read, file_header is null and the report is still sent.
        launchOn(AppDispatchers.background) {
            send(
                FEEDBACK_IMAGE_UPLOAD_FAILURE, listOf(
                    "mime_type" to mimeType,
                    "file_size" to fileSize?.toString(),
                    "file_name" to fileName,
                    "path" to path,
                    "file_header" to path?.let { readFileHeader(File(it)) },
                    "cause" to cause?.stackTraceString(),
                    "fpErrorInfo" to fpErrorInfo
                ), LogLevel.WARNING
            ) { scope ->
                scope.setTag(MIME_TYPE.id, mimeType.orEmpty())
            }
        }
    }

    fun logFeedbackSent(
        newlyCreated: Boolean,
        feedbackId: String,
        feedbackType: String?,
        content: String,
        category: String?,
        categoryValue: String?
    ) {
        // The content is passed through substringClamped(0, 1000) before it is sent, and
        // newlyCreated is sent as "true" or "false".
        launchOn(AppDispatchers.background) {
            send(
                FEEDBACK_SENT, listOf(
                    "content" to content.substringClamped(0, 1000),
                    "feedback_created" to newlyCreated.toString(),
                    "feedback_id" to feedbackId,
                    "feedback_category" to category,
                    "feedback_category_value" to categoryValue,
                    "feedback_type" to feedbackType
                ), LogLevel.INFO, null
            )
        }
    }

    fun logIMMessageSendingFailure(
        fromAccount: String,
        toAccount: String,
        messageId: String,
        messageTsMillis: Long,
        messageTypeDescription: String,
        fileMimeType: String?,
        fileSize: Long?,
        filePath: String?,
        nimErrorCode: Int?,
        cause: Throwable?,
    ) {
        // The timestamp is sent as its decimal millisecond count, and the file header is read only
        // when filePath is non-null.
        launchOn(AppDispatchers.background) {
            send(
                IM_MESSAGE_SENDING_FAILURE, listOf(
                    "from" to fromAccount,
                    "to" to toAccount,
                    "message_id" to messageId,
                    "message_timestamp_millis" to messageTsMillis.toString(),
                    "message_type_desc" to messageTypeDescription,
                    "file_mime_type" to fileMimeType,
                    "file_size" to fileSize?.toString(),
                    "file_path" to filePath,
                    "file_header" to filePath?.let { readFileHeader(File(it)) },
                    "nim_error_code" to nimErrorCode?.toString(),
                    "cause" to cause?.stackTraceString(),
                ), LogLevel.WARNING
            ) { scope ->
                scope.setTag(NIM_ERROR_CODE.id, "${nimErrorCode ?: ""}")
                // Both tags are set on every call; a null error code or MIME type becomes an empty
                // tag value.
                scope.setTag(MIME_TYPE.id, fileMimeType.orEmpty())
            }
        }
    }

    fun logProductOrderFileDownloadFailure(
        fileUrl: String,
        orderId: String?,
        fileMimeType: String?,
        fileSize: Long?,
        fileName: String?,
        cause: Throwable?,
    ) {
        // This method calls send directly, so formatting and the CrashClient call happen on the
        // caller's thread.
        send(
            PRODUCT_ORDER_FILE_DOWNLOAD_FAILURE, listOf(
                "order_id" to orderId,
                "file_url" to fileUrl.split("?").first(),
                "file_mime_type" to fileMimeType,
                "file_name" to fileName,
                "file_size" to fileSize?.toString(),
                "cause" to cause?.stackTraceString(),
            ), LogLevel.WARNING
        ) { scope ->
            scope.setTag(MIME_TYPE.id, fileMimeType.orEmpty())
        }
    }
}
