/*
 * Sets up Sentry crash and message reporting and adds extra data to reported events. init
 * configures the SDK and registers event processors. They attach the tail of logcat output, a
 * gzipped tail of one SDK log file, a settings tag, and a zip for each SentinelAttachmentDirInfo.
 * It then tags the scope with device and build data and sets the user. The public methods init,
 * setUser and log return at once when enabled is false.
 */
package app.crypto2

import android.content.Context
import android.os.Build
import app.build.BuildId
import app.channel.ChannelName
import app.codec.BinaryCodec
import app.util2.DeviceId
import app.util2.SettingsReader
import io.sentry.Attachment
import io.sentry.EventProcessor
import io.sentry.Hint
import io.sentry.ScopeCallback
import io.sentry.Sentry
import io.sentry.SentryEvent
import io.sentry.SentryLevel
import io.sentry.SentryOptions
import io.sentry.IScope
import io.sentry.android.core.SentryAndroid
import io.sentry.android.core.SentryAndroidOptions
import io.sentry.protocol.User
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.GZIPOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * context supplies the storage directories used for attachments, and dsn goes into the SDK
 * options.
 */
class SentryReporter(
    private val context: Context,
    private val dsn: String,
    private val enabled: Boolean
) {

    enum class LogLevel {
        DEBUG, INFO, WARNING, ERROR, FATAL
    }

    /**
     * Runs inside SentryAndroid.init. Processors are added in this order, so the logcat, log-file
     * and settings processors come before any directory processors.
     */
    private fun configure(
        beforeSendCallback: SentryOptions.BeforeSendCallback?,
        uploadDirInfoList: List<SentinelAttachmentDirInfo>?,
        options: SentryAndroidOptions
    ) {
        options.apply {
            this.dsn = this@SentryReporter.dsn
            // Traces are sampled at 10% while sampleRate 1.0 keeps every error event, and an ANR
            // is reported after a 5000 ms block.
            this.tracesSampleRate = 0.1
            this.sampleRate = 1.0
            this.isAnrEnabled = true
            this.anrTimeoutIntervalMillis = 5000L
            this.isEnableAutoSessionTracking = true
            this.isEnableSystemEventBreadcrumbs = false
            this.isEnableNetworkEventBreadcrumbs = false
            // With scope sync on, the tags and user set later in init also reach the native layer.
            this.isEnableScopeSync = true
            this.beforeSend = beforeSendCallback

            this.addEventProcessor(logcatProcessor)
            this.addEventProcessor(nimLogProcessor)
            this.addEventProcessor(dkaProcessor)

            // A null list adds no directory processors, and each entry gets its own processor and
            // zip name.
            uploadDirInfoList?.forEach { uploadDirInfo ->
                this.addEventProcessor(createZipProcessor(uploadDirInfo))
            }
        }
    }

    private val dkaProcessor = DkaInfoProcessor()

    /**
     * Dumps the last 500 logcat lines at Info or higher into a private file, then attaches only
     * the tail of that file.
     */
    private val logcatProcessor = object : EventProcessor {
        // Equals 393216 bytes.
        private val tailLength = 3 * 128 * 1024 // 取末尾 384kb 为您的 Attachment 大小
        override fun process(event: SentryEvent, hint: Hint): SentryEvent? {
            try {
                val filesDir = context.filesDir.path
                val process = Runtime.getRuntime().exec(arrayOf("logcat", "-v", "threadtime", "-t", "500", "*:I"))
                try {
                    process.inputStream.use { input ->
                        context.openFileOutput("sentry_attachment__logcat.txt", Context.MODE_PRIVATE).use { output ->
                            input.copyTo(output)
                        }
                    }
                } finally {
                    // Closes the streams and destroys the logcat process even when copying fails.
                    process.outputStream.close()
                    process.errorStream.close()
                    process.destroy()
                }

                val fileLength = File(filesDir, "sentry_attachment__logcat.txt").length()

                // A 500000-byte dump skips 106784 bytes. A 394000-byte dump is only 784 bytes over
                // the tail, below the 1000-byte margin, so it is copied whole.
                context.openFileInput("sentry_attachment__logcat.txt").use { input ->
                    if (fileLength - tailLength > 1000L) {
                        input.skip(fileLength - tailLength)
                    }
                    context.openFileOutput("sentry_attachment__logcat_tail.txt", Context.MODE_PRIVATE)
                        .use { output ->
                            input.copyTo(output)
                        }
                }

                hint.addAttachment(Attachment("$filesDir/sentry_attachment__logcat_tail.txt", "sentry_attachment__logcat_tail.txt", "text/plain"))

            } catch (t: Throwable) {
                // Only I/O and permission failures are swallowed, leaving the event without this
                // attachment, while other throwables propagate.
                if (t !is IOException && t !is SecurityException) {
                    throw t
                }
            }

            return super.process(event, hint)
        }
    }

    private val nimLogProcessor = object : EventProcessor {
        // Equals 1048576 bytes, so a 3000000-byte log skips 1951424 bytes before gzipping.
        private val tailLength = 8 * 128 * 1024 // 取末尾 1048576 -> 1M 为您的 Attachment 大小
        override fun process(event: SentryEvent, hint: Hint): SentryEvent? {
            try {
                // With no external cache directory or no log file, the event passes on unchanged.
                val nimLogRoot = context.externalCacheDir ?: return event
                val nimLogFile = nimLogRoot.resolve("nim/log/nim_sdk.log")
                if (!nimLogFile.isFile) return event

                val dest = context.filesDir.resolve("sentry_attachment__nim.gz")
                nimLogFile.length().let { length ->
                    dest.outputStream().use { outStream ->
                        GZIPOutputStream(outStream).use { gzipOut ->
                            nimLogFile.inputStream().use { input ->
                                if (length - tailLength > 1000L) {
                                    input.skip(length - tailLength)
                                }
                                input.copyTo(gzipOut)
                            }
                        }
                    }
                    // Added after the gzip stream has closed, so the attached file is complete.
                    hint.addAttachment(
                        Attachment(
                            dest.path, "sentry_attachment__nim.gz", "application/gzip"
                        )
                    )
                }
            } catch (t: Throwable) {
                if (t !is IOException && t !is SecurityException) {
                    throw t
                }
            }
            return super.process(event, hint)
        }
    }

    private class DkaInfoProcessor : EventProcessor {
        override fun process(event: SentryEvent, hint: Hint): SentryEvent? {
            // Tags every event with the value read from SettingsReader.
            event.setTag("art.dka_info", SettingsReader.getAlwaysFinishActivities())
            return super.process(event, hint)
        }
    }

    /**
     * Keeps the reporter so it can reach its context for dataDir and cacheDir.
     */
    private class DirectoryZipProcessor(
        private val info: SentinelAttachmentDirInfo, private val reporter: SentryReporter
    ) : EventProcessor {

        /**
         * Recurses into subdirectories with slash-joined relative names, so source/a/b.txt becomes
         * entry a/b.txt.
         */
        private fun zipDirectory(zos: ZipOutputStream, dir: File, basePath: String) {
            // A null listing adds nothing, and empty subdirectories produce no entry.
            dir.listFiles()?.forEach { file ->
                val entryName = if (basePath.isEmpty()) file.name
                else "$basePath/${file.name}"

                when {
                    file.isDirectory -> zipDirectory(zos, file, entryName)
                    else -> {
                        zos.putNextEntry(ZipEntry(entryName))
                        file.inputStream().use { input -> input.copyTo(zos) }
                        zos.closeEntry()
                    }
                }
            }
        }

        override fun process(event: SentryEvent, hint: Hint): SentryEvent? {
            // The filter receives the formatted message, which may be null.
            if (!info.shouldLog(event.message?.formatted)) {
                return event
            }
            try {
                // Context.dataDir needs API 24.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    return event
                }

                // info.dir is resolved relative to the app data directory.
                val sourceDir = File(reporter.context.dataDir, info.dir)
                if (!sourceDir.exists() || !sourceDir.isDirectory) {
                    return event
                }

                val fileName = "sentry_attachment__${info.saveFileSuffixName}.zip"
                val zipFile = File(reporter.context.cacheDir, fileName)
                // The archive is written to a temporary file first and becomes the attached name
                // only after renaming or encryption.
                val tmpFile = File(reporter.context.cacheDir, "$fileName.tmp")

                ZipOutputStream(tmpFile.outputStream().buffered()).use { zos ->
                    zipDirectory(zos, sourceDir, "")
                }

                if (!tmpFile.exists() || tmpFile.length() <= 0) {
                    return event
                }

                // The key supplier is called once per event, and a null result leaves the zip
                // unencrypted.
                val getKey = info.key()
                if (getKey == null) {
                    tmpFile.renameTo(zipFile)
                } else {
                    FileInputStream(tmpFile).use { input ->
                        FileOutputStream(zipFile).use { output ->
                            // The random bytes are written ahead of the encrypted archive
                            val randomSeed = BinaryCodec.randomBytes(16)
                            // The file's first 16 bytes are the iv given to CipherUtil, and the
                            // remainder is CipherUtil's output for the zip.
                            output.write(randomSeed)
                            CipherUtil.process(input, output, key = getKey, iv = randomSeed)
                        }
                    }
                    tmpFile.delete()
                }

                // Attaches only a non-empty result.
                if (zipFile.exists() && zipFile.length() > 0) {
                    hint.addAttachment(
                        Attachment(
                            zipFile.path, fileName, "application/octet-stream"
                        )
                    )
                }

            } catch (t: Throwable) {
                // Prints the stack trace, then handles the throwable as the other processors do.
                t.printStackTrace()
                if (t !is IOException && t !is SecurityException) {
                    throw t
                }
            }
            // Returns the event itself rather than calling the default process.
            return event
        }
    }

    private fun createZipProcessor(uploadDirInfo: SentinelAttachmentDirInfo): EventProcessor {
        // Each processor is bound to this reporter.
        return DirectoryZipProcessor(uploadDirInfo, this)
    }

    /**
     * Captures a message directly, mapping each LogLevel one to one onto a SentryLevel.
     */
    @Deprecated("")
    fun log(
        content: String,
        logLevel: LogLevel,
        scopeCallback: ScopeCallback?,
    ) {
        if (!enabled) return
        val level = when (logLevel) {
            LogLevel.DEBUG -> SentryLevel.DEBUG
            LogLevel.INFO -> SentryLevel.INFO
            LogLevel.WARNING -> SentryLevel.WARNING
            LogLevel.ERROR -> SentryLevel.ERROR
            LogLevel.FATAL -> SentryLevel.FATAL
        }

        // With a callback, the scope can be adjusted for this message.
        scopeCallback?.let { Sentry.captureMessage(content, level, scopeCallback) } ?: Sentry.captureMessage(content, level)

    }

    /**
     * The SDK must be initialised before the scope tags and user are applied, so these steps stay
     * in this order.
     */
    fun init(
        uid: String?,
        nickName: String?,
        beforeSendCallback: SentryOptions.BeforeSendCallback?,
        uploadDirInfoList: List<SentinelAttachmentDirInfo>?
    ) {
        if (!enabled) return

        SentryAndroid.init(context) { options ->
            configure(beforeSendCallback, uploadDirInfoList, options)
        }

        // The device ID is read once and captured by the scope callback.
        val deviceId = DeviceId.getAndroidId()
        Sentry.configureScope { scope ->
            applyScopeTags(deviceId, scope)
        }

        setUser(uid, nickName)
    }

    fun setUser(uid: String?, nickName: String?) {
        // Both values may be null and are stored as given.
        if (!enabled) return

        val user = User().apply {
            this.id = uid
            this.username = nickName
        }

        Sentry.setUser(user)
    }

    companion object {

        private fun applyScopeTags(s: String?, scope: IScope) {
            // A null device ID becomes an empty tag, and the rest come from Build, ChannelName and
            // BuildId.
            scope.setTag("art.device.id", s.orEmpty())
            scope.setTag("art.device.manufacturer", Build.MANUFACTURER)
            scope.setTag("art.device.brand", Build.BRAND)
            scope.setTag("art.device.model", Build.MODEL)
            scope.setTag("art.device.product", Build.PRODUCT)
            scope.setTag("art.channel", ChannelName.channel)
            scope.setTag("art.rom.fingerprint", Build.FINGERPRINT)
            scope.setTag("art.build.id", BuildId.buildId)
        }
    }

}
