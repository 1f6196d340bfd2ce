/*
 * Downloads a URL into a uniquely named temporary file under a cache directory. It then copies
 * that file either to a caller-given Uri or into shared media storage, and deletes the temporary
 * file. Both public methods hand the work to a background scope and suspend on a channel until the
 * worker sends a Result, which is unwrapped so that failures are rethrown in the caller. Download
 * errors pass through unchanged, while copy errors are wrapped in DownloadWriteException. The
 * cache directory is emptied when the object is built, so files left there by an earlier instance
 * are removed.
 */
package app.download2

import android.net.Uri
import app.codec.BinaryCodec
import app.coroutine.AppScopes
import app.ext2.awaitDefault
import app.ext2.launchDefault
import filesaver.MediaSaver
import filesaver.SaveResult
import filesaver.SaveResult.UriResult
import app.filesaver.SaveSource.FilterConfig
import app.logging.Logger.LogLevel
import app.media3.FileType
import app.media3.ImageTypeDetector
import app.media3.FileUtils as MediaFileUtils
import app.util2.AppContext
import com.netease.gpdd.utilities.downloader.DownloadException
import com.netease.gpdd.utilities.downloader.DownloadWriteException
import kotlinx.coroutines.channels.Channel
import java.io.File
import java.io.FileInputStream
import java.io.IOException

internal class ExternalFileDownloader(
    private val cacheDir: File,
    private val externalDirPath: String,
    private val logLevel: LogLevel,
) {
    /**
     * The store is created on the first download rather than at construction, so init has already
     * cleared the cache directory. The store keeps its own working files in the "tmp"
     * subdirectory.
     */
    private val store by lazy { createStore() }

    init {
        // Every entry is deleted before mkdirs so that leftovers from earlier runs are cleared.
        // listFiles returns null when the directory is missing, so on a first run the code goes
        // straight to creating it.
        cacheDir.listFiles()?.forEach { it.deleteRecursively() }
        cacheDir.mkdirs()
    }

    private fun createStore(): FileDownloader2 {
        return FileDownloader2(cacheDir.resolve("tmp"), logLevel)
    }


    private fun isContentUri(uri: Uri): Boolean =
        "content".equals(uri.scheme, ignoreCase = true)

    @Throws(IOException::class)
    private suspend fun saveToExternalStorage(
        file: File,
        fileName: String,
        mimeType: String?
    ): SaveResult = awaitDefault {
        // Runs on the default dispatcher through awaitDefault. A null mimeType falls back to the
        // unknown file type's MIME string, and the file is placed in the subdirectory named by
        // externalDirPath.
        MediaSaver.save(
            context = AppContext.appContext,
            filterConfig = FilterConfig(file),
            fileName = fileName,
            subDirName = externalDirPath,
            mimeType = mimeType ?: FileType.UNKNOWN.mimeType
        )
    }

    @Throws(IOException::class)
    private suspend fun saveToUri(file: File, uri: Uri): SaveResult = awaitDefault {
        // The scheme test ignores case, so "CONTENT" also goes through the ContentResolver. A null
        // output stream is turned into an IOException.
        if (isContentUri(uri)) {
            // content:// 通过 ContentResolver 写入
            FileInputStream(file).use { inputStream ->
                (AppContext.appContext.contentResolver.openOutputStream(uri)
                    ?: throw IOException("No output stream for $uri")).use { output ->
                    inputStream.copyTo(output)
                }
            }
        } else {
            // For non-content Uris the path is used, or the whole Uri string when the Uri has no
            // path. copyTo keeps its default of not overwriting, so an existing target file makes
            // it throw.
            val toFile = File(uri.path ?: uri.toString())
            toFile.parentFile?.mkdirs()
            file.copyTo(toFile)
        }
        UriResult(uri)
    }

    /**
     * 下载到指定的 Uri
     */
    @Throws(DownloadException::class)
    suspend fun downloadFromUri(url: String, uri: Uri, config: DownloadOptions): SaveResult {
        // Single-slot buffered channel: the caller waits for exactly one result, and the first send
        // completes even when the caller has stopped waiting.
        val channel = Channel<Result<SaveResult>>(1)
        // 在后台作用域中下载，结果通过 channel 返回
        AppScopes.background.launchDefault {
            // A fresh random hex name keeps concurrent downloads from sharing one cache file.
            val cacheFile = cacheDir.resolve(BinaryCodec.randomHexString(16))
            try {
                store.download(url, cacheFile, config)
            } catch (e: DownloadException) {
                // With a capacity of one, this first send returns at once, so the partial cache
                // file is still deleted before the worker ends.
                channel.send(Result.failure(e))
                cacheFile.delete()
                return@launchDefault
            }
            try {
                val saveUri = saveToUri(cacheFile, uri)
                channel.send(Result.success(saveUri))
            } catch (e: IOException) {
                channel.send(Result.failure(DownloadWriteException(e)))
            } catch (e: Exception) {
                channel.send(Result.failure(DownloadWriteException(e)))
            }
            try {
                // Only one result is ever received, so a failure sent here after a result was
                // already sent is never delivered to the caller.
                cacheFile.delete()
            } catch (e: IOException) {
                channel.send(Result.failure(DownloadWriteException(e)))
            } catch (e: SecurityException) {
                channel.send(Result.failure(DownloadWriteException(e)))
            }
        }
        // Suspends until the worker sends a result. getOrThrow then rethrows a DownloadException
        // or DownloadWriteException in the caller's coroutine.
        return channel.receive().getOrThrow()
    }

    /**
     * 下载保存媒体文件
     */
    @Throws(DownloadException::class)
    suspend fun downloadFromUrl(url: String, name: String?, mimeType: String, config: DownloadOptions): SaveResult {
        // Without a capacity this channel is a rendezvous channel, so each send in the worker
        // suspends until the caller receives it.
        val channel = Channel<Result<SaveResult>>()
        // 在后台作用域中下载，结果通过 channel 返回
        AppScopes.background.launchDefault {
            val cacheFile = cacheDir.resolve(BinaryCodec.randomHexString(16))
            try {
                store.download(url, cacheFile, config)
            } catch (e: DownloadException) {
                channel.send(Result.failure(e))
                cacheFile.delete()
                return@launchDefault
            }
            try {
                val fileType = ImageTypeDetector.detectFile(cacheFile)
                // A null or blank name, for example "  ", is replaced by
                // MediaFileUtils.hashedFileName built from the cache file and mimeType.
                val filename = if (name.isNullOrBlank()) MediaFileUtils.hashedFileName(cacheFile, mimeType = mimeType) else name
                // A type detected from the downloaded file overrides the caller's mimeType. When
                // detection returns null, the caller's value is kept.
                val destMimeType = fileType?.mimeType ?: mimeType

                val saveUri = saveToExternalStorage(cacheFile, filename, destMimeType)
                channel.send(Result.success(saveUri))
            } catch (e: IOException) {
                channel.send(Result.failure(DownloadWriteException(e)))
            }
            try {
                cacheFile.delete()
            } catch (e: IOException) {
                channel.send(Result.failure(DownloadWriteException(e)))
            } catch (e: SecurityException) {
                channel.send(Result.failure(DownloadWriteException(e)))
            }
        }
        return channel.receive().getOrThrow()
    }
}
