/*
 * Drives downloads through ExternalFileDownloader and reports them through a DownloadCallbacks
 * object, with the work run inside awaitIo. download saves a URL to a given Uri with no permission
 * step. downloadFile first asks for storage permission through the callbacks, suspending until the
 * user answers, and then saves into a named folder. Both methods call onStart before the transfer
 * and forward each downloader progress report to onProgress. A denial makes downloadFile return
 * null; a never-ask answer surfaces as PermissionNeverAskException.
 */
package app.download3

import android.Manifest
import android.net.Uri
import app.download2.ExternalFileDownloader
import app.download2.ProgressListener
import app.ext2.awaitIo
import com.netease.gpdd.utilities.downloader.DownloadException
import com.netease.huajia.utilities_app.downloader.PermissionNeverAskException
import filesaver.MediaSaver
import filesaver.SaveResult
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.logging.HttpLoggingInterceptor
import java.io.File
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class AppExternalFileDownloader(
    cacheDir: File,
    externalDirPath: String,
) {
    /**
     * HTTP logging is switched off for every request.
     */
    private val downloader = ExternalFileDownloader(
        cacheDir = cacheDir,
        externalDirPath = externalDirPath,
        HttpLoggingInterceptor.Level.NONE,
    )

    /**
     * Turns the callback-based permission request into a suspension that resumes with true or
     * false, or throws on never-ask; the callbacks must invoke exactly one outcome, once, since a
     * second resume of the continuation throws.
     */
    @Throws(PermissionNeverAskException::class)
    private suspend fun checkStoragePermission(
        contract: DownloadCallbacks,
        requestStoragePermissionRationale: String,
    ): Boolean {
        // Outside legacy storage mode no prompt is shown and permission counts as granted.
        if (!MediaSaver.isLegacyStorage) return true

        return suspendCancellableCoroutine { continuation ->
            contract.requestPermissions(
                permissions = arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ),
                rationale = requestStoragePermissionRationale,
                onGranted = {
                    continuation.resume(true)
                },
                onDenied = {
                    continuation.resume(false)
                },
                onNeverAsk = {
                    continuation.resumeWithException(PermissionNeverAskException())
                },
            )
        }
    }

    @Throws(DownloadException::class)
    suspend fun download(
        url: String,
        saveUri: Uri,
        contract: DownloadCallbacks,
    ): SaveResult = awaitIo {
        contract.onStart()
        // Adapts the downloader's ProgressListener to the callbacks object, passing all three
        // values through unchanged.
        val wrapper = object : ProgressListener {
            override suspend fun onProgress(
                receivedBytes: Long,
                totalBytes: Long,
                progress: Float,
            ) {
                contract.onProgress(
                    receivedBytes = receivedBytes,
                    totalBytes = totalBytes,
                    progress = progress,
                )
            }
        }
        downloader.downloadFromUri(
            fileUrl = url,
            saveUri = saveUri,
            listener = wrapper
        )
    }

    @Throws(DownloadException::class, PermissionNeverAskException::class)
    suspend fun downloadFile(
        url: String,
        fileName: String,
        folder: String,
        contract: DownloadCallbacks,
        requestStoragePermissionRationale: String,
    ): SaveResult? = awaitIo {
        val listener = object : ProgressListener {
            override suspend fun onProgress(
                receivedBytes: Long,
                totalBytes: Long,
                progress: Float,
            ) {
                contract.onProgress(
                    receivedBytes = receivedBytes,
                    totalBytes = totalBytes,
                    progress = progress,
                )
            }
        }
        // The check runs before onStart, so a denial returns null without a start notice and the
        // listener is never used.
        if (!checkStoragePermission(contract, requestStoragePermissionRationale)) return@awaitIo null

        contract.onStart()
        // The downloader's result becomes this method's return value.
        downloader.downloadFromUrl(url, fileName, folder, listener)
    }

}
