/*
 * Couples a FileLogger that writes events into a log file with a TailReader that tails the same
 * file and hands the new text to report. Construction runs start, so setup happens once per
 * instance. When the config is enabled, a file whose saved offset equals its length is deleted and
 * its offset reset, the file and its directory are created if missing, tailing starts, and the
 * lazy FileLogger is created. The caller-supplied getter and setter store the offset.
 */
package app.log

import app.config.ext.isEnabled
import app.config.ext.mergeWindowMs
import app.config.ext.sizeLimitEach
import app.config.ext.sizeLimitPerBatch
import app.coroutine.AppDispatchers
import app.coroutines.LogScope
import app.fileutil.deleteQuietly
import app.fileutil.lengthOrNull
import app.logging.FileLogger
import app.media3.FileUtils
import com.netease.huajia.core.model.android_config.DalrerexFileWatcherConfig
import java.io.File
import java.io.IOException
import kotlinx.coroutines.CoroutineScope

abstract class LogTailer(
    private val logFile: File,
    private val config: DalrerexFileWatcherConfig,
    private val getSavedPosition: () -> Long?,
    private val setSavedPosition: (Long) -> Unit,
    private val report: (String) -> Unit,
) {

    /**
     * The TailReader runs its coroutines in this scope instead of the watcher's default scope.
     */
    private val limiter = LogScope(AppDispatchers.globalScope, false)

    /**
     * The config is read once, so later config changes do not switch logging on or off.
     */
    private val enabled by lazy {
        config.isEnabled()
    }

    fun isEnabled(): Boolean = enabled

    /**
     * Null when disabled, so send silently drops events.
     */
    private val reporter by lazy {
        if (isEnabled()) FileLogger(logFile, false) else null
    }

    private val reader by lazy {
        TailReader(
            logFile,
            mergeWindowMs = config.mergeWindowMs(),
            sizeLimitEach = config.sizeLimitEach(),
            sizeLimitPerBatch = config.sizeLimitPerBatch(),
            scope = limiter
        )
    }

    init {
        start()
    }

    private fun start() {
        if (!isEnabled()) {
            return
        }
        try {
            val savedOffset = getSavedPosition()
            // For example, a saved offset of 5000 on a 5000-byte file means all of it was
            // reported, so the file is deleted and the offset set to 0; if deletion fails, the
            // offset is kept.
            if (savedOffset != null && savedOffset > 0) {
                val size = logFile.lengthOrNull()
                if (size != null && size == savedOffset) {
                    if (logFile.deleteQuietly()) {
                        setSavedPosition(0)
                    }
                }
            }
            if (!logFile.isFile) {
                logFile.parentFile?.let { with(FileUtils) { it.ensureDirectory(false) } }
                logFile.createNewFile()
            }
            reader.start()
            // Touching the property forces creation of the lazy FileLogger after the file exists.
            reporter
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    protected fun send(event: FileLogger.LogEvent) {
        reporter?.enqueue(event)
    }

    inner class TailReader(
        file: File,
        mergeWindowMs: Long,
        sizeLimitEach: Int,
        sizeLimitPerBatch: Int,
        scope: CoroutineScope,
    ) : FileTailWatcher(
        fileToWatch = file,
        compactedSize = 0,
        mergeWindowMs,
        sizeLimitEach,
        sizeLimitPerBatch,
        scope
    ) {
        override fun isActive(): Boolean {
            return isEnabled()
        }

        override fun getSavedPosition(): Long {
            // With no saved offset it falls back to the current file length, so text already in
            // the file is never reported.
            return this@LogTailer.getSavedPosition() ?: logFile.lengthOrNull() ?: 0
        }

        override fun onContent(content: String) {
            this@LogTailer.report(content)
        }

        override fun setSavedPosition(value: Long) {
            this@LogTailer.setSavedPosition(value)
        }
    }
}
