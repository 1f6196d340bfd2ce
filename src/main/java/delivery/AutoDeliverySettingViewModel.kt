/*
 * Holds the screen state for a list of order files: Compose state for loading, the file list,
 * dialogs and per-file download progress, plus plain fields set and read by the screen. Actions
 * the UI must carry out itself, such as toasts, confirm, cancel, back, choosing a save path and
 * opening the image viewer, go out as Event values on one shared flow. Download progress is
 * written into progressMap by listener callbacks keyed by file id. The UI has to collect events()
 * for any of these requests to take effect.
 */
package delivery

import android.net.Uri
import android.text.TextUtils
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.ext2.launchOnMain
import app.order.file.BaseOrderFile
import app.order.file.OrderFileForAutoDelivery
import app.util2.AppContext
import coreui.CoreActivity
import filesaver.SaveResult
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import media.download.FileDownloadUtil
import deliveryres.DeliveryStrings

class AutoDeliverySettingViewModel: ViewModel() {
    companion object

    /**
     * Starts true, so the screen shows as loading until something sets it false.
     */
    val loading: MutableState<Boolean> = mutableStateOf(true)
    val orderFiles: MutableState<List<OrderFileForAutoDelivery>> = mutableStateOf(listOf())
    private var baseOrderFile: BaseOrderFile? = null
    val pageSize: MutableState<Int> = mutableStateOf(10)
    /**
     * Plain fields rather than Compose state, so changing them does not recompose the UI by
     * itself.
     */
    private var canDeliver = false
    private var fileSize: Long? = null
    private var saving: Boolean = false
    /**
     * Keyed by order file id. Success writes 1.0, while cancel or error removes the key, so a
     * missing key means no download is running or finished.
     */
    val progressMap = mutableStateMapOf<String, Double>()

    private val showBigImageWarning = mutableStateOf(false)
    val showDeliveryConfirm = mutableStateOf(false)
    val showPickingMethodDialog = mutableStateOf(false)
    val currentOrderFile = mutableStateOf<OrderFileForAutoDelivery?>(null)
    val previewOrderFile = mutableStateOf<OrderFileForAutoDelivery?>(null)

    fun setBaseOrderFile(orderFile: BaseOrderFile?) {
        baseOrderFile = orderFile
    }

    fun getBaseOrderFile() = baseOrderFile

    fun setCanDeliver(canDeliver: Boolean) {
        this.canDeliver = canDeliver
    }

    fun getCanDeliver() = canDeliver

    fun setSaving(saving: Boolean) {
        this.saving = saving
    }

    fun setFileSize(fileSize: Long?) {
        this.fileSize = fileSize
    }

    fun getFileSize() = fileSize

    /**
     * With replay 0, a collector only receives events emitted while it is subscribed. The 3-slot
     * buffer with DROP_OLDEST means emit never suspends; a fourth unread event discards the oldest
     * one.
     */
    private val events = MutableSharedFlow<Event>(
        replay = 0,
        extraBufferCapacity = 3,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )

    suspend fun showToast(msg: String) {
        events.emit(Event.ShowToast(msg))
    }

    fun events(): MutableSharedFlow<Event> = events

    /**
     * A non-previewable file with a non-empty URL becomes currentOrderFile, and one with an empty
     * URL is ignored. A previewable file emits the whole list with index as the viewer's starting
     * position.
     */
    fun artworkFileBigImageViewAndCheck(orderFile: OrderFileForAutoDelivery, orderFiles: List<OrderFileForAutoDelivery>, index: Int) {
        if(!orderFile.isPreviewable) {
            if (!TextUtils.isEmpty(orderFile.fileUrl)) {
                currentOrderFile.value = orderFile
            }
            return
        }
        viewModelScope.launch {
            routeImageViewer(orderFiles, index)
        }
    }

    /**
     * Saves to the caller's saveUri. The toast is launched in a coroutine because onSuccess and
     * onError are not suspend functions and cannot call showToast directly.
     */
    suspend fun downloadFile(orderFile: BaseOrderFile, activity: CoreActivity, saveUri: Uri) {
        FileDownloadUtil.download(activity, orderFile.fileUrl, saveUri, orderFile.fileName, orderFile.fileType, downloadListener = object : FileDownloadUtil.DefaultDownloadListener() {
            override suspend fun onProgress(receivedBytes: Long, totalBytes: Long, progress: Float) {
                progressMap[orderFile.id] = progress.toDouble()
            }

            override fun onSuccess(saveFileResult: SaveResult) {
                progressMap[orderFile.id] = 1.0
                viewModelScope.launchOnMain { showToast(AppContext.appContext.getString(DeliveryStrings.downloadCompleted)) }
            }

            override fun onCancelled() {
                progressMap.remove(orderFile.id)
            }

            override fun onError(cause: Throwable) {
                progressMap.remove(orderFile.id)
                viewModelScope.launchOnMain { showToast(AppContext.appContext.getString(DeliveryStrings.downloadFailed)) }
            }
        })
    }

    /**
     * Same listener handling as the overload above, but passes null as the save Uri, so the target
     * location is left to FileDownloadUtil.
     */
    suspend fun downloadFile(activity: CoreActivity, orderFile: OrderFileForAutoDelivery) {
        FileDownloadUtil.download(activity, orderFile.fileUrl, null, orderFile.fileName, orderFile.fileType, downloadListener = object : FileDownloadUtil.DefaultDownloadListener() {
            override suspend fun onProgress(receivedBytes: Long, totalBytes: Long, progress: Float) {
                progressMap[orderFile.id] = progress.toDouble()
            }

            override fun onSuccess(saveFileResult: SaveResult) {
                progressMap[orderFile.id] = 1.0
                viewModelScope.launchOnMain { showToast(AppContext.appContext.getString(DeliveryStrings.downloadCompleted)) }
            }

            override fun onCancelled() {
                progressMap.remove(orderFile.id)
            }

            override fun onError(cause: Throwable) {
                progressMap.remove(orderFile.id)
                viewModelScope.launchOnMain { showToast(AppContext.appContext.getString(DeliveryStrings.downloadFailed)) }
            }
        })
    }

    fun removeOrderFile(fileId: String) {
        // Assigns a new list so Compose sees the change. Every entry with a matching id is
        // removed, and an unknown id leaves the contents unchanged.
        orderFiles.value = orderFiles.value.filter { it.id != fileId }
    }

    /**
     * The request functions only emit events. The collecting UI performs the actual confirm,
     * cancel, save-path picking and back navigation.
     */
    suspend fun requestConfirm() {
        events.emit(Event.ConfirmEvent)
    }

    suspend fun requestCancel() {
        events.emit(Event.CancelEvent)
    }

    suspend fun requestSavePath(baseOrderFile: BaseOrderFile) {
        events.emit(Event.PickingSavePathEvent(baseOrderFile))
    }

    suspend fun requestBack() {
        events.emit(Event.BackEvent)
    }

    suspend fun routeImageViewer(imageDataList: List<OrderFileForAutoDelivery>, initialIndex: Int) {
        events.emit(Event.RouteImageViewerEvent(imageDataList, initialIndex))
    }

    /**
     * Covers every message sent to the UI. Objects carry no data, and the data classes carry what
     * the handler needs.
     */
    sealed class Event {
        data class ShowToast(val msg: String) : Event()
        object CancelEvent : Event()
        object ConfirmEvent : Event()
        object BackEvent : Event()
        data class PickingSavePathEvent(val baseOrderFile: BaseOrderFile) : Event()
        data class RouteImageViewerEvent(val imageDataList: List<OrderFileForAutoDelivery>, val initialIndex: Int) : Event()
    }
}
