/*
 * Downloads a URL into a temporary cache file through FileDownloader2, then either hands that file
 * to FileSaver or copies it to a caller-given Uri or bare path. The temp file is deleted once
 * saving ends, whether saving succeeded or threw. On legacy storage, download() first suspends on
 * a storage-permission request answered through the listener's callbacks.
 */
package app.download

import android.Manifest
import android.net.Uri
import app.download2.FileDownloader2
import app.util2.AppContext
import com.netease.huajia.utilities_app.downloader.PermissionNeverAskException
import downloader.DownloadProgressListener
import filesaver.FileSaver
import filesaver.SaveResult
import filesaver.SaveSource
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.logging.HttpLoggingInterceptor
import java.io.File
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/** The app's one downloader: fetches into the cache, then saves into the shared storage or the given Uri. */
object DownloaderHolder {
    /**
     * Built on first access, so AppContext must be ready by then; the fetcher gets
     * cacheDir/downloads with HTTP logging turned off.
     */
    val downloader: Downloader by lazy {
        Downloader(FileDownloader2(File(AppContext.appContext.cacheDir, "downloads"), HttpLoggingInterceptor.Level.NONE))
    }

    class Downloader(private val fetcher: FileDownloader2) {
        /** Null when the storage permission is refused (a cancellation). */
        suspend fun download(
            url: String,
            name: String?,
            mimeTypeHint: String?,
            listener: DownloadProgressListener,
            dialogMsg: String,
        ): SaveResult? {
            val fileName = name ?: Uri.parse(url).lastPathSegment ?: "download"
            if (FileSaver.isLegacyStorage() && !askStorage(listener, dialogMsg)) return null
            listener.onStart()
            // The nanoTime suffix gives each call its own temp name in cacheDir, kept apart from
            // the fetcher's downloads directory.
            val file = fetcher.download(url, File(AppContext.appContext.cacheDir, "dl_" + System.nanoTime()), listener)
            return try {
                FileSaver.save(AppContext.appContext, SaveSource.File(file), fileName, "Download")
            } finally {
                // Runs even when save throws; if the fetch itself throws, no file is deleted here.
                file.delete()
            }
        }

        suspend fun downloadToUri(streamUrl: String, saveUri: Uri, downloadProgressListener: DownloadProgressListener): SaveResult? {
            downloadProgressListener.onStart()
            val file = fetcher.download(streamUrl, File(AppContext.appContext.cacheDir, "dl_" + System.nanoTime()), downloadProgressListener)
            try {
                // A bare path (the chat's draw-draft target, DrawDraftDetailViewModel.buildDownloadUri) is a file.
                val output = if (saveUri.scheme == null) File(saveUri.toString()).apply { parentFile?.mkdirs() }.outputStream()
                else AppContext.appContext.contentResolver.openOutputStream(saveUri)
                // A null stream from the resolver returns null from inside the try, and the
                // finally block still deletes the temp file.
                output?.use { out -> file.inputStream().use { it.copyTo(out) } } ?: return null
            } finally {
                file.delete()
            }
            return SaveResult.UriResult(saveUri)
        }

        /**
         * Grant resumes true and denial resumes false, so download() returns null; never-ask
         * throws PermissionNeverAskException out of download().
         */
        private suspend fun askStorage(listener: DownloadProgressListener, rationale: String): Boolean =
            suspendCancellableCoroutine { cont ->
                listener.requestPermissions(
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    rationale,
                    onGranted = { cont.resume(true) },
                    onDenied = { cont.resume(false) },
                    onNeverAsk = { cont.resumeWithException(PermissionNeverAskException()) },
                )
            }
    }
}
