/*
 * Holds the image viewer's screen state and runs file downloads for it. Page index, image list and
 * visibility are LiveData, and the other flags are Compose mutable state that composables read and
 * write directly. saveImage and download both pass the work to FileDownloadUtil.download and react
 * through listener callbacks. saveImage drives the downloading flag and shows a toast, while
 * download forwards start, success and failure to lambdas supplied by the caller. The config-based
 * download switch is read lazily, once per instance.
 */
package app.imageviewer

import android.content.Context
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.ext2.launchOn
import app.ext2.launchOnIo
import app.payment.PaymentStrings
import app.repository2.ConfigRepository
import app.route.ImageViewerLauncher.ImageData
import app.util2.AppContext
import androidx.compose.runtime.mutableStateOf
import com.netease.huajia.core.model.android_config.ImageViewerConfig
import coreui.CoreActivity
import filesaver.SaveResult
import media.download.FileDownloadUtil

class ImageViewerViewModel : ViewModel() {

    // 当前页号
    val pageIndex = MutableLiveData<Int>()

    // 图片集合
    val imageList = MutableLiveData<List<ImageData>>(arrayListOf())

    val visible = MutableLiveData(true)

    // 底部缩略图条、单击退出、顶栏按钮的显示
    val indicatorVisible = mutableStateOf(false)
    val exitOnTap = mutableStateOf(false)
    val downloadEnabled = mutableStateOf(true)
    val currentDownloadable = mutableStateOf(false)
    val extraActionVisible = mutableStateOf(false)
    val moreVisible = mutableStateOf(false)
    val moreMenuShown = mutableStateOf(false)

    // 等待下载完成后保存的图片
    val pendingDownload = mutableStateOf<ImageData?>(null)


    // 图片查看器的全屏显示
    val fullscreen = mutableStateOf(false)

    // 控制栏的显示切换
    val controlsVisible = mutableStateOf(true)

    // 视频的播放和暂停
    val playing = mutableStateOf(false)

    val loaded = mutableStateOf(false)

    // 是否正在保存图片
    val downloading = mutableStateOf(false)

    val sharing = mutableStateOf(false)

    // 视频镜像
    val mirrored = mutableStateOf(false)

    // 视频的Loading展示
    val pageLoading = mutableStateOf(false)

    // 当前的图片资源
    val currentImage = mutableStateOf<ImageData?>(null)


    // 是否使用Coil彻底缓存图片
    private val downloadAllowed: Boolean by lazy { readDownloadAllowed() }

    // 是否使用Coil彻底缓存图片的内部实现
    private fun readDownloadAllowed(): Boolean {
        val checker = ImageViewerConfig.VersionChecks
        // This may be null, in which case a null imageViewer section is passed to the checker.
        val androidConfig = ConfigRepository.androidConfig
        return checker.isUseCoilCacheForSavingEnabled(androidConfig?.imageViewer)
    }

    // 导出图片操作
    suspend fun saveImage(imageData: ImageData, saveUri: Uri, activity: CoreActivity) {
        // Without a URL the method returns before any listener exists, so the downloading flag is
        // never set and no toast appears.
        val sourceUrl = imageData.url ?: return
        FileDownloadUtil.download(
            activity = activity,
            url = sourceUrl,
            saveUri = saveUri,
            fileNameToSave = imageData.fileName,
            mimeTypeHint = imageData.mimeType,
            downloadListener = object : FileDownloadUtil.DefaultDownloadListener() {
                override suspend fun onProgress(
                    receivedBytes: Long,
                    totalBytes: Long,
                    progress: Float
                ) {
                }

                // Clears the flag that onStart set before reporting. Success, error and cancel
                // each reset it, so the saving indicator does not stay on.
                override fun onSuccess(saveFileResult: SaveResult) {
                    /* 保存完成 */
                    setDownloading(false)
                    // The text comes from the application context, while the toast is shown on the
                    // activity that was passed in.
                    val string = AppContext.appContext.getString(PaymentStrings.imageSaved)
                    activity.showToastOrEmpty(string)
                }

                override fun onError(cause: Throwable) {
                    setDownloading(false)
                    val string = AppContext.appContext.getString(PaymentStrings.imageSaveFailed)
                    activity.showToastOrEmpty(string)
                }

                // Cancellation only resets the flag and shows no message.
                override fun onCancelled() {
                    setDownloading(false)
                }

                override fun onStart() {
                    setDownloading(true)
                }
            })
    }

    // 根据配置决定是否使用Coil缓存
    fun isDownloadAllowed() = downloadAllowed

    // 下载状态切换
    fun setDownloading(showDownloading: Boolean) {
        downloading.value = showDownloading
    }

    /**
     * 下载文件，通过回调通知开始、完成和失败
     */
    fun download(
        context: Context,
        url: String,
        mimeTypeHint: String?,
        fileName: String?,
        onStart: () -> Unit,
        completed: () -> Unit,
        failed: () -> Unit,
    ) {
        // Launched from viewModelScope; the listener callbacks below use this outer coroutine as
        // their scope.
        viewModelScope.launchOn {

            // If the context is not a CoreActivity, the call ends silently and none of onStart,
            // completed or failed is invoked.
            val host = context as? CoreActivity ?: return@launchOn

            FileDownloadUtil.download(
                activity = host,
                url = url,
                saveUri = null,
                mimeTypeHint = mimeTypeHint,
                fileNameToSave = fileName,
                downloadListener = object : FileDownloadUtil.DefaultDownloadListener() {
                    override fun onStart() {
                        // onStart is called directly from the listener, whereas completed and
                        // failed are dispatched through launchOnIo below.
                        onStart.invoke()
                    }

                    override fun onError(cause: Throwable) {
                        this@launchOn.launchOnIo { failed() }
                    }

                    override fun onSuccess(saveFileResult: SaveResult) {
                        this@launchOn.launchOnIo { completed() }
                    }

                    override suspend fun onProgress(
                        receivedBytes: Long,
                        totalBytes: Long,
                        progress: Float
                    ) { }
                })

        }
    }
}
