/*
 * Forwards content of nim/log/nim_sdk.log under the external cache dir to EventReporter's
 * reporter, through a FileTailWatcher subclass. That subclass stores its upload offset in
 * LogUploadPositions. flush starts the watcher, and a remote feature flag decides whether it is
 * active. Limits come from the nim config as read when the watcher is first created.
 */
package app.log

import app.config.ext.ConfigFeatureFlags
import app.config.ext.LogFileWatcherConfigs
import app.fileutil.lengthOrNull
import app.dalrerex.LogUploadPositions
import app.repository2.ConfigRepository
import app.reporting.EventReporter
import app.util2.AppContext
import java.io.File

object NimLogReporter {
    /**
     * Looked up only once. If the external cache dir is unavailable or the file is missing on
     * first access, this and nimState stay null, and flush does nothing from then on.
     */
    private val nimLogFile by lazy { findNimLogFile() }

    private val nimState: NimLogFileRotator? by lazy { createNimState() }

    private fun findNimLogFile(): File? {
        val contextFiles = AppContext.context.externalCacheDir
        if (contextFiles != null) {
            return contextFiles.resolve("nim/log/nim_sdk.log").takeIf { it.isFile }
        }
        return null
    }

    private fun createNimState(): NimLogFileRotator? =
        nimLogFile?.let {
            NimLogFileRotator(
                logFile = it,
                softLimit = LogFileWatcherConfigs.compactedSize(ConfigRepository.androidConfig?.nim?.dalrerex),
                sizeLimit = LogFileWatcherConfigs.sizeLimitPerBatch(ConfigRepository.androidConfig?.nim?.dalrerex),
                throttleMillis = LogFileWatcherConfigs.mergeWindowMs(ConfigRepository.androidConfig?.nim?.dalrerex)
            )
        }

    private class NimLogFileRotator(
        private val logFile: File,
        softLimit: Int,
        sizeLimit: Int,
        throttleMillis: Long,
    ) : FileTailWatcher(logFile, 8L * 1024 * 1024, throttleMillis, softLimit, sizeLimit) {

        override fun isActive(): Boolean =
            ConfigFeatureFlags.isNimLogEnabled(ConfigRepository.androidConfig?.features)

        /**
         * Falls back to the file's current length, then to 0, when no offset has been stored.
         */
        override fun getSavedPosition(): Long =
            LogUploadPositions.nimLastUploadPosition ?: logFile.lengthOrNull() ?: 0L

        override fun setSavedPosition(value: Long) {
            LogUploadPositions.nimLastUploadPosition = value
        }

        override fun onContent(content: String) {
            EventReporter.reporter.reportLine(content)
        }
    }

    fun flush() {
        nimState?.start()
    }
}
