/*
 * Tracks per-download progress and blocks duplicate starts for downloads identified by a category
 * plus a key. startDownload claims the combined key in activeDownloads and hands the work to
 * FileDownloadUtil.download. Its listener writes each progress, success, cancel or error into
 * progressMap before forwarding it to the caller's listener, and the claim is freed when the call
 * returns or throws. The getters read progressMap from any thread. A null result means there is no
 * entry: it was never started, or it was dropped after a cancel or error.
 */
package media.download

import android.net.Uri
import androidx.lifecycle.lifecycleScope
import app.ext2.launchOnIo
import app.media2.FileCategory
import coreui.CoreActivity
import filesaver.SaveResult
import java.util.concurrent.ConcurrentHashMap

object DownloadProgressCache {

    data class DownloadProgressData(
        val progress: Float?,
        val downloadFinished: Boolean?
    )

    /**
     * Entries outlive success as (1f, true) and are only replaced by a later initProgress or
     * progress update.
     */
    private val progressMap = ConcurrentHashMap<String, DownloadProgressData>()

    /**
     * Holds only keys whose startDownload call has not yet returned; the Boolean value itself is
     * never read.
     */
    private val activeDownloads = ConcurrentHashMap<String, Boolean>()

    fun getProgressData(scene: FileCategory, key: String): DownloadProgressData? {
        return progressMap[sceneKey(scene, key)]
    }

    fun isDownloadFinished(scene: FileCategory, key: String): Boolean? {
        return progressMap[sceneKey(scene, key)]?.downloadFinished
    }

    fun getProgress(scene: FileCategory, key: String): Float? {
        return progressMap[sceneKey(scene, key)]?.progress
    }

    fun initProgress(scene: FileCategory, key: String) {
        // Call before startDownload so the entry reads as in-flight at 0 before the first
        // progress callback.
        progressMap[sceneKey(scene, key)] = DownloadProgressData(0f, false)
    }

    /**
     * Concatenates with no separator; a null category id adds nothing, so the combined key is then
     * just key.
     */
    private fun sceneKey(scene: FileCategory, key: String): String {
        return (scene.id ?: "") + key
    }

    suspend fun startDownload(
        activity: CoreActivity,
        key: String,
        scene: FileCategory,
        url: String,
        saveUri: Uri?,
        fileNameToSave: String?,
        mimeTypeHint: String?,
        downloadListener: FileDownloadUtil.DownloadListener?
    ): SaveResult? {
        val fullKey = sceneKey(scene, key)
        // Only a download still running from an earlier start blocks a second start; a finished,
        // cancelled or failed one lets the download run again.
        if (activeDownloads.putIfAbsent(fullKey, true) != null) {
            // The toast is launched through launchOnIo on the activity's lifecycle scope, so a
            // rejected start returns null at once.
            activity.lifecycleScope.launchOnIo {
                activity.toast("努力下载ing")
            }
            return null
        }
        return try {
            FileDownloadUtil.download(
            activity = activity,
            url = url,
            saveUri = saveUri,
            fileNameToSave = fileNameToSave,
            mimeTypeHint = mimeTypeHint,
            downloadListener = object : FileDownloadUtil.DefaultDownloadListener() {
                override suspend fun onProgress(receivedBytes: Long, totalBytes: Long, progress: Float) {
                    progressMap[fullKey] = DownloadProgressData(progress, false)
                    downloadListener?.onProgress(receivedBytes, totalBytes, progress)
                }

                override fun onSuccess(saveFileResult: SaveResult) {
                    progressMap[fullKey] = DownloadProgressData(1f, true)
                    downloadListener?.onSuccess(saveFileResult)
                }

                override fun onCancelled() {
                    // Cancel and error drop the entry rather than marking it, so it is not
                    // reported as in-flight.
                    progressMap.remove(fullKey)
                    downloadListener?.onCancelled()
                }

                override fun onError(cause: Throwable) {
                    progressMap.remove(fullKey)
                    downloadListener?.onError(cause)
                }
            }
        )
        } finally {
            // Runs on normal return and on any exception, including coroutine cancellation, so a
            // claimed key is always released.
            activeDownloads.remove(fullKey)
        }
    }
}
