/*
 * Downloads run as coroutines in the current scope: the activity's lifecycle scope until register
 * swaps in another owner's, which then governs later download calls. Each call writes a new cache
 * file and passes its file Uri to onDownloaded. IO and download failures become a toast; other
 * exceptions propagate.
 */
package download

import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.common.showToast
import app.download2.FileDownloader2
import app.download2.ProgressListener
import com.netease.huajia.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import okhttp3.logging.HttpLoggingInterceptor
import java.io.File
import java.io.IOException

/**
 * Fetches a url into the app's cache for [activity] and hands the file's Uri to [onDownloaded]. [register]
 * ties the downloads to an owner's lifecycle; a failed fetch shows a toast.
 */
class FileDownloader(private val activity: ComponentActivity, private val onDownloaded: (Uri) -> Unit) {
    private var scope: CoroutineScope = activity.lifecycleScope
    /**
     * Built on first use and then shared by every download.
     */
    private val fetcher by lazy {
        FileDownloader2(File(activity.cacheDir, "viewer_tmp"), HttpLoggingInterceptor.Level.NONE)
    }

    fun register(owner: LifecycleOwner) {
        scope = owner.lifecycleScope
    }

    fun download(url: String, fileName: String) {
        scope.launch {
            // The nanoTime part keeps repeated downloads of the same file name from overwriting
            // each other.
            val target = File(activity.cacheDir, "viewer_" + System.nanoTime() + "_" + fileName)
            val file = try {
                fetcher.download(url, target, object : ProgressListener {
                    override suspend fun onProgress(receivedBytes: Long, totalBytes: Long, progress: Float) = Unit
                })
            } catch (e: Exception) {
                // Only IO and download errors are handled here; anything else, including coroutine
                // cancellation, is rethrown.
                if (e !is IOException && e !is com.netease.gpdd.utilities.downloader.DownloadException) throw e
                activity.showToast(activity.getString(R.string.image_save_failed))
                return@launch
            }
            onDownloaded(Uri.fromFile(file))
        }
    }
}
