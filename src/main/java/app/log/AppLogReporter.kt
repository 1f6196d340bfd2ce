/*
 * Wires an object to a LogTailer over UiTraceDirectory.uiTraceDir, with its saved offset kept in
 * LogUploadPositions and tailed text passed to EventReporter.reportTraceLog. Each report method
 * stamps the current time, builds a typed FileLogger event and hands it to send. send enqueues the
 * event only when the tailer's config is enabled and otherwise drops it. LogEventType supplies the
 * id that each event type carries.
 */
package app.log

import app.logging.FileLogger
import app.dalrerex.LogUploadPositions
import app.logs.UiTraceDirectory
import app.reporting.EventReporter
import app.repository2.ConfigRepository
import com.netease.huajia.core.model.android_config.uiTracerFileWatcherConfig

/**
 * The object is built on first access, and LogTailer's init runs start then, so the first report
 * call also sets up the file and starts tailing.
 */
object AppLogReporter : LogTailer(
    logFile = UiTraceDirectory.uiTraceDir,
    ConfigRepository.androidConfig.dalrerex.uiTracerFileWatcherConfig,
    getSavedPosition = { LogUploadPositions.uiTracerLastUploadPosition },
    setSavedPosition = { LogUploadPositions.uiTracerLastUploadPosition = it },
    report = { content -> EventReporter.reportTraceLog(content) }
) {
    fun reportPageView(
        pageName: String,
        pageID: String,
        args: Map<String, Any?>?,
        extras: Map<String, Any?>?,
        userName: String?,
        uid: String?,
    ) {
        // The timestamp is taken when the method is called, not when the logger later writes the
        // event.
        val currentTs = System.currentTimeMillis()
        send(PageViewEvent(currentTs, uid, userName, pageName, pageID, args, extras))
    }

    fun reportEvent(
        label: String,
        userName: String?,
        uid: String?,
    ) {
        val currentTs = System.currentTimeMillis()
        send(ClickEvent(currentTs, uid, userName, label))
    }

    fun reportMessageFailure(
        userName: String?,
        uid: String?,
        fromAccount: String?,
        toAccount: String?,
        messageId: String?,
        messageTypeDescription: String?,
        messageTsMillis: Long?,
        fileMimeType: String?,
        fileSize: Long?,
        filePath: String?,
        cause: Throwable?,
        nimErrorCode: Int?,
    ) {
        val currentTs = System.currentTimeMillis()
        send(
            ImSendFailEvent(
                currentTs,
                uid,
                userName,
                fromAccount,
                toAccount,
                messageId,
                messageTypeDescription,
                messageTsMillis,
                fileMimeType,
                fileSize,
                filePath,
                cause,
                nimErrorCode,
            )
        )
    }

    fun reportSensitiveText(userName: String?, uid: String?, originalText: String) {
        val currentTs = System.currentTimeMillis()
        send(ImSensitiveEvent(currentTs, uid, userName, originalText))
    }

    fun reportIconClick(userName: String?, uid: String?, iconName: String) {
        val currentTs = System.currentTimeMillis()
        send(LauncherIconEvent(currentTs, uid, userName, iconName))
    }

    fun reportStaggeredCardUse(userName: String?, uid: String?, useStaggeredCard: Boolean) {
        val currentTs = System.currentTimeMillis()
        send(StaggeredCardEvent(currentTs, uid, userName, useStaggeredCard))
    }

    // Each constant's string equals its name, and id returns it, so renaming a constant does not
    // change the value that is logged.
    enum class LogEventType(private val value: String) : FileLogger.LogSink {
        PV("PV"),
        CLICK("CLICK"),
        IM_SENSITIVE("IM_SENSITIVE"),
        LAUNCHER_ICON("LAUNCHER_ICON"),
        IM_SEND_FAIL("IM_SEND_FAIL"),
        PRODUCT_LIST_USE_STAGGERED_CARD("PRODUCT_LIST_USE_STAGGERED_CARD")
        ;

        override val id: String
            get() {
                return value
            }
    }
}
