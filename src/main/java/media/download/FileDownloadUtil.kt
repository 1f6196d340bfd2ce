/*
 * Wraps the app's shared downloader so callers get one result and a matching callback per
 * download. download picks a target by saveUri: null lets the downloader choose where to save,
 * which may need storage permission, while a non-null Uri is streamed into directly. Its
 * DownloadProgressListener relays progress and start, and answers permission requests through
 * PermissionHelper. When the downloader returns or throws one of the three caught exceptions, one
 * of onSuccess, onCancelled, onError or onPermissionNeverAsk fires. The SaveResult is returned
 * only on success.
 */
package media.download

import android.net.Uri
import android.widget.Toast
import app.download.DownloaderHolder
import app.ext2.awaitIo
import app.permission.PermissionHelper
import app.util2.AppContext
import com.netease.gpdd.utilities.downloader.DownloadException
import com.netease.gpdd.utilities.downloader.DownloadFailureException
import com.netease.huajia.utilities_app.downloader.PermissionNeverAskException
import common.CommonStrings
import coreui.CoreActivity
import downloader.DownloadProgressListener
import downloaderui.DownloaderStrings
import filesaver.SaveResult
import resources.ResourceStrings
import java.io.IOException

object FileDownloadUtil {

    interface DownloadListener {

        suspend fun onProgress(receivedBytes: Long, totalBytes: Long, progress: Float)

        fun onPermissionNeverAsk()

        fun onSuccess(saveFileResult: SaveResult)

        fun onCancelled()

        fun onError(cause: Throwable)

        fun onStart()
    }

    /**
     * Leaves onSuccess and onError to subclasses. onProgress and onStart do nothing, while
     * onPermissionNeverAsk and onCancelled show a long toast from the application context; a
     * subclass that overrides them without calling super drops that toast.
     */
    abstract class DefaultDownloadListener : DownloadListener {

        override suspend fun onProgress(receivedBytes: Long, totalBytes: Long, progress: Float) {

        }

        override fun onPermissionNeverAsk() {
            with(AppContext) {
                Toast.makeText(
                    appContext,
                    appContext.getString(CommonStrings.permission_never_ask),
                    Toast.LENGTH_LONG
                ).show()
            }
        }

        override fun onCancelled() {
            with(AppContext) {
                Toast.makeText(
                    appContext,
                    appContext.getString(ResourceStrings.download_cancelled),
                    Toast.LENGTH_LONG
                ).show()
            }
        }

        override fun onStart() {

        }
    }

    suspend fun download(
        activity: CoreActivity,
        url: String,
        saveUri: Uri?,
        fileNameToSave: String?,
        mimeTypeHint: String?,
        requestStoragePermissionRationale: String = activity.getString(DownloaderStrings.storage_permission_rationale),
        downloadListener: DownloadListener
    ): SaveResult? = awaitIo {
        // Adapts the downloader's listener to the caller's DownloadListener; both download paths
        // share it.
        val listener = object : DownloadProgressListener {
            override suspend fun onProgress(receivedBytes: Long, totalBytes: Long, progress: Float) {
                // Progress is forwarded in order, before onSuccess: a late update would mark the
                // finished download as running again.
                downloadListener.onProgress(
                    receivedBytes = receivedBytes,
                    totalBytes = totalBytes,
                    progress = progress
                )
            }

            override fun onStart() {
                downloadListener.onStart()
            }

            // 无保存路径，仅提供下载链接时需要权限
            override fun requestPermissions(
                permissions: Array<String>,
                rationale: String,
                onGranted: () -> Unit,
                onDenied: () -> Unit,
                onNeverAsk: () -> Unit
            ) {
                // With a save Uri no permission is requested, and none of onGranted, onDenied or
                // onNeverAsk is invoked.
                if (saveUri == null) {
                    PermissionHelper.requestPermissions(activity,
                        permissions,
                        object : PermissionHelper.PermissionCallback() {
                            override fun onPermissionGranted() {
                                onGranted.invoke()
                            }

                            // A plain denial and a rejection both map to onDenied, so the
                            // downloader cannot tell them apart.
                            override fun onPermissionDenied(denied: ArrayList<String>) {
                                onDenied.invoke()
                            }

                            override fun onPermissionRejected() {
                                onDenied.invoke()
                            }

                            override fun onPermissionNeverAsk() {
                                onNeverAsk.invoke()
                            }
                        },
                        onDeniedAttension = rationale,
                        onDenyAndNeverClick = activity.getString(DownloaderStrings.permission_dialog_confirm),
                        onNeverAndDenyClick = activity.getString(DownloaderStrings.permission_dialog_cancel),
                    )
                }
            }
        }
        // Only IOException, DownloadException and PermissionNeverAskException are caught; any
        // other throwable leaves awaitIo with no listener callback.
        val result = try {
            if (saveUri == null) {
                DownloaderHolder.downloader.download(
                    url = url,
                    name = fileNameToSave,
                    mimeTypeHint = mimeTypeHint,
                    listener = listener,
                    dialogMsg = requestStoragePermissionRationale
                )
            } else {
                DownloaderHolder.downloader.downloadToUri(
                    streamUrl = url,
                    saveUri = saveUri,
                    downloadProgressListener = listener
                )
            }
        } catch (e: IOException) { // 网络问题、文件写入失败等
            e.printStackTrace()
            // The IOException is wrapped so onError receives a DownloadFailureException rather
            // than the raw exception; a DownloadException is passed on as is.
            downloadListener.onError(DownloadFailureException(e))
            return@awaitIo null
        } catch (e: DownloadException) {
            e.printStackTrace()
            downloadListener.onError(e)
            return@awaitIo null
        } catch (e: PermissionNeverAskException) {
            e.printStackTrace()
            downloadListener.onPermissionNeverAsk()
            return@awaitIo null
        }
        // The return inside apply leaves awaitIo, so the elvis branch runs only when result is
        // null. A null result with no exception is reported as a cancellation.
        result?.apply {
            downloadListener.onSuccess(this)
            return@awaitIo this
        }
            ?: run {
                downloadListener.onCancelled()
                return@awaitIo null
            }
    }
}
