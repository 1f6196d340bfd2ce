/*
 * Loads a painting-process replay and exports it as a time-lapse video, reporting progress through
 * Compose state and toast messages through a shared flow. A draft URL is hashed into an ID, and
 * the archive is downloaded into a cache directory unless it is already there. It is then imported
 * and checked for compatibility before the success callback gets the ID. parseData turns that ID
 * into layer actions plus a total duration. exportVideo encodes the same ID to an MP4 and saves it
 * through MediaSaver, while cancelExport stops a running encode through the shared encoder field.
 */
package draw.vm

import app.draw.action.LayerAction
import app.draw.action.ResolutionPreset
import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import draft2.DraftArchive
import draft2.DraftStorage
import app.codec.BinaryCodec
import com.netease.gpdd.utilities.downloader.DownloadException
import com.netease.huajia.draw.video.TimeLapseEncoder
import com.netease.huajia.utilities_app.downloader.PermissionNeverAskException
import common.CommonStrings
import coreui.CoreActivity
import coroutine.launchIO as launchInBackground
import coroutine.withIoContext as runInBackground
import coroutine.withMain as runOnMain
import app.download2.FileDownloader2
import app.download2.ProgressListener
import draft.PaintActionFactory
import app.draw.opengl.CanvasController
import app.crypto3.Hasher
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import app.storage.album.MediaSaver
import okhttp3.logging.HttpLoggingInterceptor
import res.ExportStrings
import app.storage2.CacheDirectory
import app.util2.AppContext
import java.io.File
import java.io.IOException

class ReplayViewModel : ViewModel() {

    sealed class ToastEvent {
        data class Toast(val msg: String) : ToastEvent()
    }

    val loading = mutableStateOf(false)
    val statusText = mutableStateOf("正在加载")
    /**
     * No replay and three buffered slots with DROP_OLDEST, so emit never suspends. Messages sent
     * while nothing collects are not kept for a later collector, and a burst of more than three
     * pending messages loses the oldest.
     */
    val events = MutableSharedFlow<ToastEvent>(0, 3, BufferOverflow.DROP_OLDEST)

    /**
     * Holds the encoder only while an export is encoding, so cancelExport has something to cancel.
     * It is cleared after a normal finish and after a cancel.
     */
    private var encoder: TimeLapseEncoder? = null

    /**
     * Built on first use, writing into the app cache's tmp folder.
     */
    private val downloader: FileDownloader2 by lazy {
        createDownloader()
    }

    private fun createDownloader(): FileDownloader2 {
        val cacheDir = AppContext.appContext.cacheDir
        val baseDir = cacheDir.resolve("tmp")
        return FileDownloader2(baseDir, HttpLoggingInterceptor.Level.NONE)
    }

    /**
     * Does nothing when no export is running. A cancel surfaces inside exportVideo as
     * EncodeCanceledException.
     */
    fun cancelExport() {
        encoder?.cancel()
    }

    fun setLoading(flag: Boolean) {
        loading.value = flag
    }

    /**
     * Passed to MediaSaver as a callback, so the "exporting" status is shown when MediaSaver
     * invokes it.
     */
    private fun startExport() {
        setLoading(true)
        statusText.value = "正在导出"
    }

    fun exportVideo(
        canvas: CanvasController,
        activity: FragmentActivity,
        paintDraftId: String,
        expectVideoWidth: Int,
        expectVideoHeight: Int,
        expectVideoResolution: ResolutionPreset,
    ) {
        this.viewModelScope.launch {
            var exportResult: File? = null
            try {
                // Each export gets a randomly generated hex file name for the saved video.
                val displayName = "${BinaryCodec.randomHexString(16)}.mp4"
                val desc = activity.getString(ExportStrings.videoDescription)
                val result = MediaSaver.saveFileWithProcessFile(
                    activity,
                    {
                        // Encoding runs off the main thread while canvas rendering is paused.
                        // Rendering is resumed again at the end of the coroutine.
                        runInBackground {
                            val duration = System.currentTimeMillis()
                            canvas.pause()
                            // The temporary output always uses the same name, out.mp4, in the
                            // external cache, so each export overwrites the previous temp file.
                            val outPath =
                                activity.externalCacheDir?.absolutePath + File.separator + "out.mp4"
                            encoder = TimeLapseEncoder(activity)
                            try {
                                encoder?.encode(
                                    outPath,
                                    paintDraftId,
                                    expectVideoWidth,
                                    expectVideoHeight,
                                    expectVideoResolution
                                )
                            } catch (e: TimeLapseEncoder.EncodeCanceledException) {
                                canvas.resumeRendering()
                                e.printStackTrace()
                                encoder = null
                                setLoading(false)
                                File(outPath).delete()
                                showToast("已取消")
                                // Returning null gives MediaSaver no file to save, so result stays
                                // null and no success toast is shown.
                                return@runInBackground null
                            }
                            encoder = null
                            // Stored in the outer variable so the temporary file can be deleted
                            // after MediaSaver has finished with it.
                            exportResult = File(outPath)
                            exportResult
                        }
                    },
                    displayName,
                    desc,
                    {
                        startExport()
                    }
                )
                if (result != null) {
                    showToast("保存成功")
                }
            } catch (e: PermissionNeverAskException) {
                e.printStackTrace()
                showToast(activity.getString(CommonStrings.permission_never_ask))
            } catch (e: IOException) {
                e.printStackTrace()
                showToast("保存失败")
            }

            // Removes the temporary MP4 after saving. On cancel it was already deleted and
            // exportResult is still null.
            exportResult?.delete()
            setLoading(false)
            canvas.resumeRendering()
        }
    }


    fun loadDrawDraftProcess(
        activity: CoreActivity,
        drawDraftUrl: String,
        successCallback: (String, Long) -> Unit,
        failCallback: () -> Unit
    ) {
        // The ID is the hex MD5 of the URL's UTF-8 bytes. The same URL therefore always maps to
        // the same archive file and extraction folder.
        val paintDraftId =
            BinaryCodec.toHexString(Hasher.md5(drawDraftUrl.toByteArray(Charsets.UTF_8)))
        val cacheDirectory = CacheDirectory.PAINTING_PROCESS_CACHE
        val archiveFile = cacheDirectory.ensureDir().resolve("$paintDraftId.hjp")
        val extractedArchiveDir = cacheDirectory.ensureDir().resolve(paintDraftId)
        // Both the archive and its extracted folder must exist to count as cached. On a cache hit,
        // successCallback runs at once on the calling thread without any download.
        if (!archiveFile.exists() || !extractedArchiveDir.exists()) {
            statusText.value = "正在加载"
            viewModelScope.launchInBackground {
                try {
                    // Progress reports are received but not shown.
                    downloader.download(drawDraftUrl, archiveFile, object : ProgressListener {
                        override suspend fun onProgress(
                            receivedBytes: Long,
                            totalBytes: Long,
                            progress: Float
                        ) {
                            // ignore
                        }
                    })
                    // Only DownloadException and IOException are caught here. Any other failure
                    // from the download or the import is not reported to failCallback.
                    importAndProcessDraft(activity, archiveFile, paintDraftId, successCallback)
                } catch (e: DownloadException) {
                    e.printStackTrace()
                    showToast("加载失败")
                    runOnMain {
                        failCallback()
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                    showToast("加载失败")
                    runOnMain {
                        failCallback()
                    }
                }
            }


        } else {
            successCallback(paintDraftId, archiveFile.length())
        }
    }

    // Failures propagate to the caller, which reports them and invokes the fail callback.
    private suspend fun importAndProcessDraft(
        activity: CoreActivity,
        archiveFile: File,
        draftId: String,
        successCallback: (String, Long) -> Unit
    ) {
        DraftArchive.instance.importDraft(
            activity,
            archiveFile,
            true,
            draftId
        )
        val storage = DraftStorage(activity, draftId, false)
        val isDraftCompatible =
            DraftArchive.instance.isDraftCompatible(activity, draftId, true)
        // An incompatible draft has its storage folder deleted and a toast shown. Neither
        // successCallback nor failCallback is invoked, and the downloaded archive file is left in
        // place.
        if (!isDraftCompatible) {
            storage.draftDir?.deleteRecursively()
            showToast("您目前的版本无法查看该绘画过程，请升级APP")
            return
        }
        runOnMain {
            successCallback(draftId, archiveFile.length())
        }
    }

    fun parseData(
        context: Context,
        paintDraftId: String,
        canvas: CanvasController,
        isPaintingProcessDraft: Boolean,
        callback: (actions: List<LayerAction>, totalTimeLength: Long) -> Unit
    ) {
        statusText.value = "正在加载"
        this.viewModelScope.launchInBackground {
            val buildActions = PaintActionFactory.buildActions(context, paintDraftId, canvas, isPaintingProcessDraft)
            // The total is the sum of nextDelayTimeMills over every action except the last. For
            // example, delays 100, 200 and 50 give 300. An empty or single-action list gives 0.
            val totalTimeLength = buildActions.run {
                var time = 0L
                forEachIndexed { index, action ->
                    if (index != size - 1) {
                        time += action.nextDelayTimeMills
                    }
                }
                time
            }
            // The callback runs on the main thread, so it can update UI with the built actions.
            runOnMain {
                callback(buildActions, totalTimeLength)
            }
        }
    }

    fun showToast(msg: String) {
        // Launched on viewModelScope so it can be called from any thread. Messages stop once the
        // ViewModel is cleared.
        viewModelScope.launch {
            events.emit(ToastEvent.Toast(msg))
        }
    }
}
