/*
 * In debug builds where EventReporter's log mode is NONE, captures device logcat output into a
 * local file and forwards new content to EventReporter. start first trims that file, then launches
 * a thread that runs logcat appending to it, and then starts a FileTailWatcher subclass on the
 * same file. The watcher keeps its upload offset in LogUploadPositions, and a remote feature flag
 * decides whether it is active.
 */
package app.log

import app.config.ext.ConfigFeatureFlags
import app.coroutine.AppDispatchers
import app.config.ext.LogFileWatcherConfigs
import app.ext2.awaitDefault
import app.ext2.launchOn
import app.fileutil.lengthOrNull
import app.fileutil.skipFully
import app.logs.LogcatDirectory
import app.dalrerex.LogUploadPositions
import app.repository2.ConfigRepository
import app.reporting.EventReporter
import app.util2.BuildMode
import java.io.File
import java.io.IOException

object LogcatReporter {
    private val enabled: Boolean =
        BuildMode.isDebug && EventReporter.logMode == EventReporter.LogMode.NONE

    private val logFile: File by lazy { logFile() }

    private fun logFile(): File = LogcatDirectory.logcatDir

    private class LogcatFileRotator(
        file: File,
        softLimit: Int,
        sizeLimit: Int,
        throttleMillis: Long,
    ) :
        FileTailWatcher(file, 2L * 1024 * 1024, throttleMillis, softLimit, sizeLimit) {

        override fun isActive(): Boolean =
            ConfigFeatureFlags.isLogcatEnabled(ConfigRepository.androidConfig?.features)

        /**
         * With no stored offset, the current file length is used, or 0 when the length can't be
         * read.
         */
        override fun getSavedPosition(): Long =
            LogUploadPositions.logcatLastUploadPosition ?: LogcatReporter.logFile.lengthOrNull() ?: 0L

        override fun setSavedPosition(value: Long) {
            LogUploadPositions.logcatLastUploadPosition = value
        }

        override fun onContent(content: String) {
            EventReporter.reportLogcat(content)
        }
    }

    private val state: LogcatFileRotator by lazy {
        // Limits and the merge window come from the remote logcat config as read on first access;
        // later config changes don't reach this instance.
        LogcatFileRotator(
            logFile,
            LogFileWatcherConfigs.compactedSize(ConfigRepository.androidConfig?.dalrerex?.logcat),
            LogFileWatcherConfigs.sizeLimitPerBatch(ConfigRepository.androidConfig?.dalrerex?.logcat),
            LogFileWatcherConfigs.mergeWindowMs(ConfigRepository.androidConfig?.dalrerex?.logcat)
        )
    }

    private val producerThread = object : Thread("logcat-producer") {
        override fun run() {
            try {
                // -T 1 starts from the most recent line instead of replaying the whole buffer.
                // waitFor keeps this thread blocked for as long as logcat runs.
                ProcessBuilder("logcat", "-v", "threadtime", "-T", "1")
                    .redirectOutput(ProcessBuilder.Redirect.appendTo(logFile))
                    .start()
                    .waitFor()
            } catch (e: IOException) {
            } catch (e: SecurityException) {
            }
        }
    }

    private fun startProducer(): Unit = producerThread.start()

    private fun truncateLogcat() {
        state.start()
    }

    /** Once the file grows past 4 MiB, keeps only its last 2 MiB. */
    private suspend fun truncateLogcatFile(): Unit = awaitDefault {
        try {
            val file = logFile
            val length = file.length()
            if (length <= 4L * 1024 * 1024) return@awaitDefault
            val temp = File("${file.path}.tmp")
            file.inputStream().use {
                // For example, a 5 MiB file skips its first 3 MiB. The remaining 2 MiB is copied
                // to the .tmp file, which then replaces the original.
                it.skipFully(length - 2L * 1024 * 1024)
                temp.outputStream().use { out -> it.copyTo(out) }
            }
            file.delete()
            temp.renameTo(file)
        } catch (e: SecurityException) {
        } catch (e: IOException) {
        }
    }

    fun start() {
        if (!enabled) return

        launchOn(AppDispatchers.appScope) {
            // Trimming runs before the producer starts appending, so the file isn't rewritten
            // while logcat writes to it.
            truncateLogcatFile()
            startProducer()
            truncateLogcat()
        }
    }
}
