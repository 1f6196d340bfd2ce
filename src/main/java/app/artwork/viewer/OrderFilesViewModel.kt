/*
 * Drives the order-files screen: it builds the sold and bought tabs, publishes tab switches,
 * refreshes and save-path picks as events, and runs file downloads. Requests to the screen go out
 * through the events and toastMessages shared flows. Compose state holds the tabs, the selected
 * file, per-file download progress and a saving flag. downloadFile hands the transfer to
 * FileDownloadUtil, whose listener callbacks move savingState and downloadProgress through start
 * and progress and then one of success, cancel or error.
 */
package app.artwork.viewer

import android.net.Uri
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.netease.huajia.R
import app.crash.SentinelLogger
import app.layout.Tab
import app.util2.AppContext
import com.netease.huajia.orders_base.model.OrderFileWithOrderInfo
import coreui.CoreActivity
import filesaver.SaveResult
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import media.download.FileDownloadUtil
import orderfile.OrderFileType
import java.util.Calendar

class OrderFilesViewModel : ViewModel() {
    companion object {}

    /**
     * One-shot UI requests sent through events, each carrying the tab or file it concerns.
     */
    sealed class OrderFilesEvent {
        data class SwitchTab(val tab: Tab) : OrderFilesEvent()
        data class RefreshPage(val tab: Tab) : OrderFilesEvent()
        data class PickingSavePathEvent(val artworkBought: OrderFileWithOrderInfo) : OrderFilesEvent()
    }

    var selectedFile: OrderFileWithOrderInfo? = null

    val tabs = mutableStateOf(listOf<Tab>())
    val selectedTabState = mutableStateOf<Tab?>(null)
    val itemListener = BoughtArtworkSource(this)
    val actionListener = SoldArtworkSource(this)
    val selectedFileState = mutableStateOf<OrderFileWithOrderInfo?>(null)
    /**
     * Progress per file id from the download listener. Success pins the entry to 1.0, while cancel
     * or error removes it, so only running or finished downloads keep a value.
     */
    val downloadProgress = mutableStateMapOf<String, Double>()
    /**
     * Emissions go through viewModelScope because emit suspends; with the default no-replay flow,
     * a message emitted while nothing collects is dropped.
     */
    val toastMessages = MutableSharedFlow<String>()
    val events = MutableSharedFlow<OrderFilesEvent>()

    val savingState = mutableStateOf(false)
    val loadingMessage = mutableStateOf("努力下载ing")


    /**
     * Suspends as long as FileDownloadUtil.download does, passing saveUri and the activity through
     * unchanged, with the file's type as the mime hint and its name as the save name.
     */
    suspend fun downloadFile(
        file: OrderFileWithOrderInfo,
        saveUri: Uri?,
        activity: CoreActivity
    ) {
        FileDownloadUtil.download(
            activity = activity,
            url = file.fileUrl,
            saveUri = saveUri,
            mimeTypeHint = file.fileType,
            fileNameToSave = file.fileName,
            downloadListener = object : FileDownloadUtil.DefaultDownloadListener() {
                override suspend fun onProgress(
                    receivedBytes: Long,
                    totalBytes: Long,
                    progress: Float,
                ) {
                    // The Float progress is widened to Double for the state map.
                    downloadProgress[file.id] = progress.toDouble()
                }

                override fun onSuccess(saveFileResult: SaveResult) {
                    savingState.value = false
                    downloadProgress[file.id] = 1.0
                    toast(AppContext.appContext.getString(R.string.download_success))
                }

                override fun onCancelled() {
                    savingState.value = false
                    downloadProgress.remove(file.id)
                }

                override fun onError(cause: Throwable) {
                    savingState.value = false
                    downloadProgress.remove(file.id)
                    SentinelLogger.logArtworksBoughtFileDownloadFailure(
                        file.fileUrl,
                        file.fileName,
                        file.fileSize,
                        file.fileType,
                        cause
                    )
                    toast(AppContext.appContext.getString(R.string.error_occurred))
                }

                override fun onStart() {
                    // savingState stays true until one of the success, cancel or error callbacks
                    // resets it.
                    savingState.value = true
                }
            }
        )
    }

    /**
     * Builds the month key used by monthlyCounts; months are not padded, so month 3 of year Y
     * becomes "Y-3".
     */
    fun formatYearMonth(year: Int, month: Int): String {
        return "$year-$month"
    }

    fun splitYearMonth(tsMillis: Long): Pair<Int, Int> {
        val cal = Calendar.getInstance()
        cal.timeInMillis = tsMillis
        val y = cal.get(Calendar.YEAR)
        // Calendar.MONTH is zero-based, so January reads 0 and is returned as 1; the fields are
        // taken in the device's default time zone.
        val m = cal.get(Calendar.MONTH) + 1
        return Pair(y, m)
    }

    fun buildTabs(shouldShowSoldArtworks: Boolean) {
        val soldTabOrNull = if (shouldShowSoldArtworks) {
            Tab(
                id = OrderFileType.ORDER_FILE_SOLD.id,
                name = OrderFileType.ORDER_FILE_SOLD.title,
            )
        } else {
            null
        }
        tabs.value = listOfNotNull(
            soldTabOrNull,
            Tab(
                id = OrderFileType.ORDER_FILE_BOUGHT.id,
                name = OrderFileType.ORDER_FILE_BOUGHT.title,
            ),
        )
        // When the sold tab is shown it comes first and so starts selected; otherwise the bought
        // tab is the only tab and is selected.
        selectedTabState.value = tabs.value[0]
    }


    /**
     * Only emits RefreshPage for the given tab; no data is reloaded in this method.
     */
    fun refresh(tab: Tab) {
        viewModelScope.launch {
            events.emit(OrderFilesEvent.RefreshPage(tab))
        }
    }

    fun switchTab(tab: Tab) {
        viewModelScope.launch {
            events.emit(OrderFilesEvent.SwitchTab(tab))
        }
    }

    fun toast(msg: String) {
        viewModelScope.launch {
            toastMessages.emit(msg)
        }
    }
}
