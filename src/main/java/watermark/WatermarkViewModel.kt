/*
 * Holds the state of a watermark picking screen as Compose snapshot state and sends one-off UI
 * actions through a shared flow. Data comes from the shared WatermarkCache: getWatermarkData shows
 * any cached payload first, then fetches from WatermarkService, stores the result and rebuilds the
 * groups and tabs through refreshWatermarks. Selection is kept in each watermark's uiState flag,
 * which markSelected, clearSelection, getSelectedWatermark and applyPendingSelection read or
 * write. Saving and sharing compress the bitmap in the source image's detected type, or PNG, and
 * switch loadingState around the work.
 */
package watermark

import android.graphics.Bitmap
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.AccountDetailApi
import app.artworks.upload.UploadArtworkViewModel
import app.codec.BinaryCodec
import app.ext2.awaitDefault
import app.ext2.launchOn
import app.layout.Tab
import app.loadable.LoadState
import app.media3.FileType
import app.media3.ImageTypeDetector
import app.network.AlertResult
import app.network.OkResponse
import app.repository2.LoginManager
import resource.Resource
import tt.WatermarkService
import app.status2.PeriodStatus
import app.storage.album.AlbumUtil
import app.storage2.CacheDirectory
import app.payment.PaymentStrings as WatermarkStrings
import app.watermark3.WatermarkCache
import com.netease.huajia.core.model.user.AccountDetailPayload
import com.netease.huajia.utilities_app.downloader.PermissionNeverAskException
import com.netease.huajia.watermark_api.model.Watermark
import com.netease.huajia.watermark_api.model.WatermarkGroup
import com.netease.huajia.watermark_api.model.WatermarkPayload
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import app.util2.AppContext as AppContextHolder
import common.CommonStrings

class WatermarkViewModel : ViewModel() {

    val loadState = mutableStateOf(LoadState.LOADING)

    val vipState = mutableStateOf(false)

    /**
     * Only loadingState is written by this class, through setLoading.
     */
    val loadingState = mutableStateOf(false)
    val savingState = mutableStateOf(false)
    val sharingState = mutableStateOf(false)
    val visibleState = mutableStateOf(true)

    /**
     * The two lists run in parallel: refreshWatermarks makes one Tab per group, with groupName as
     * both its id and its name, while applyPendingSelection reorders groups without touching the
     * tabs.
     */
    val watermarkGroups = mutableStateListOf<WatermarkGroup>()
    val watermarkItems = mutableStateListOf<Tab>()

    val selectedItemState = mutableStateOf<Tab?>(null)

    /**
     * With no replay, a collector sees only actions emitted after it subscribes; three extra slots
     * with DROP_OLDEST mean emit never suspends, and the oldest pending action is lost when a
     * fourth arrives unread.
     */
    val events = MutableSharedFlow<ViewAction>(
        replay = 0,
        extraBufferCapacity = 3,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    val tracker by lazy {
        UploadArtworkViewModel()
    }

    private fun setLoading(show: Boolean) {
        loadingState.value = show
    }

    /**
     * Launched so that non-suspending code can call it.
     */
    private fun showToast(msg: String) {
        viewModelScope.launch {
            events.emit(ViewAction.ShowToast(msg))
        }
    }

    /**
     * Resolves the recent watermarks against the current payload in recent order, then rebuilds
     * groups and tabs. An item counts as newly exchanged when the payload shows it as needing
     * credits and exchanged while its recent copy still shows it unexchanged; for example, a
     * recent "a" with creditsExchanged false against a payload "a" with true calls
     * markWatermarkUsed("a").
     */
    private fun refreshWatermarks() {
        val watermarks = WatermarkCache.getRecentWatermarksInPayload()
        val ids = watermarks?.map { o -> o.id } ?: emptyList()
        val list = filterWatermarks(ids)
        for (watermark in list) {
            if (watermark.needCredits == true && watermark.creditsExchanged == true) {
                val element = watermarks?.firstOrNull { o -> o.id == watermark.id }
                if (element != null && element.needCredits == true && element.creditsExchanged != true) {
                    WatermarkCache.markWatermarkUsed(watermark.id)
                }
            }
        }
        watermarkGroups.clear()
        val watermarkData = WatermarkCache.watermarkData!!
        watermarkGroups.addAll(watermarkData.watermarkGroups)
        watermarkItems.clear()
        watermarkItems.addAll(watermarkGroups.map { o -> Tab(id = o.groupName, name = o.groupName) })
        // This clears the selection when the payload has no groups. It also resets the selected
        // tab to the first group on every refresh.
        selectedItemState.value = watermarkItems.firstOrNull()
    }

    /**
     * Passes the cache's LiveData straight through, so the observer lives only as long as the
     * owner's lifecycle.
     */
    fun observeWatermarks(
        lifecycleOwner: LifecycleOwner,
        observer: Observer<List<Watermark>>
    ) {
        WatermarkCache.recentWatermarks
            .observe(lifecycleOwner, observer)
    }

    fun updateWatermark(watermark: Watermark) {
        // A copy goes into the recent list, not the displayed instance.
        WatermarkCache.addRecentUseWatermark(watermark.copy())
    }

    /**
     * Writes the bitmap to a randomly named file in the watermark cache folder and hands its
     * absolute path to callback on success only; an IOException shows a toast instead, and loading
     * is cleared in both cases.
     */
    fun saveForShare(
        bitmap: Bitmap,
        originImageFile: File?,
        callback: (String) -> Unit
    ) {
        setLoading(true)
        viewModelScope.launch {
            try {
                val path = awaitDefault {
                    val imageType = ImageTypeDetector.detectFile(file = originImageFile) ?: FileType.PNG
                    val file = CacheDirectory.WATERMARK_TOOL_CACHE.ensureDir().resolve(BinaryCodec.randomHexString(16))
                    file.parentFile?.mkdirs()
                    // The bitmap is compressed into memory first and only then written to the file
                    // in one call; for PNG, Android ignores the quality of 75.
                    val outputStream = ByteArrayOutputStream()
                    outputStream.use {
                        bitmap.compress(AlbumUtil.toCompressFormat(imageType), 75, outputStream)
                        FileOutputStream(file).use { stream ->
                            stream.write(outputStream.toByteArray())
                        }
                    }
                    return@awaitDefault file.absolutePath
                }
                callback(path)
            } catch (e: IOException) {
                showToast(AppContextHolder.appContext.getString(WatermarkStrings.imageSaveFailed))
                e.printStackTrace()
            }
            setLoading(false)
        }
    }

    /**
     * Only emits SaveToAlbumAction; the real save is the overload below, which needs an activity
     * and a bitmap.
     */
    fun saveToAlbum() {
        viewModelScope.launch {
            events.emit(ViewAction.SaveToAlbumAction)
        }
    }

    fun saveToAlbum(activity: FragmentActivity, bitmap: Bitmap, originImageFile: File?) {
        launchOn(viewModelScope) {
            try {
                val imageType = ImageTypeDetector.detectFile(file = originImageFile) ?: FileType.PNG
                val path = AlbumUtil.saveBitmapToAlbum(
                    activity = activity,
                    bitmap = bitmap,
                    expectFileType = AlbumUtil.toCompressFormat(imageType)
                ) {
                    // Loading is turned on inside the lambda handed to saveBitmapToAlbum, not
                    // before the call.
                    setLoading(true)
                }
                // A null path shows no toast.
                if (path != null)
                    showToast("已保存到系统相册")
            } catch (e: PermissionNeverAskException) {
                showToast(activity.getString(CommonStrings.permission_never_ask))
                e.printStackTrace()
            } catch (e: IOException) {
                showToast(AppContextHolder.appContext.getString(WatermarkStrings.imageSaveFailed))
                e.printStackTrace()
            }
            setLoading(false)
        }
    }

    /**
     * Keeps at most one selection across all groups; an id that matches nothing clears every flag.
     */
    fun markSelected(watermarkId: String) {
        for (group in watermarkGroups) {
            for (watermark in group.watermarks) {
                watermark.uiState.isSelected = watermark.id == watermarkId
            }
        }
    }

    fun share() {
        viewModelScope.launch {
            events.emit(ViewAction.ShareAction)
        }
    }

    /**
     * Returns the index of the selected tab in watermarkItems, or -1 when no tab is selected or it
     * is absent. For example, if the expanded group had "b" selected and the recent list is a, b,
     * c, the new group at index 0 holds copies a, b (selected), c.
     */
    fun applyPendingSelection(): Int {
        // Rebuild the expanded group from the recent watermarks, keeping its selection, and move it to the top
        watermarkGroups
            .firstOrNull { o -> o.isExpanded }
            ?.let { group ->
                watermarkGroups.remove(group)
                val watermarks = WatermarkCache.getRecentWatermarksInPayload() ?: emptyList()
                val list = ArrayList<Watermark>()
                for (watermark in watermarks) {
                    val any = group.watermarks.any { o -> o.uiState.isSelected && o.id == watermark.id }
                    val copy = watermark.copy()
                    if (any)
                        copy.uiState = copy.uiState.copy(isSelected = true)
                    list.add(copy)
                }
                val gr = group.copy(watermarks = list)
                // Set on the new group so that the next call finds it again as the expanded one.
                gr.isExpanded = true
                watermarkGroups.add(0, gr)
            }
        return watermarkItems.indexOf(selectedItemState.value)
    }

    /**
     * Marks the id as used in both cache stores, then, in every group holding it, replaces that
     * entry at the same index with a copy whose creditsExchanged is true. A group's list is
     * changed only when it is an ArrayList at runtime; otherwise it stays as it was.
     */
    fun removeWatermark(watermarkId: String) {
        WatermarkCache.markWatermarkUsed(watermarkId)
        WatermarkCache.markWatermarkUsedInPayload(watermarkId)
        for (group in watermarkGroups) {
            val idx = group.watermarks.indexOfFirst { it.id == watermarkId }
            if (idx >= 0) {
                group.watermarks.let { o ->
                    if (o !is ArrayList<Watermark>) {
                        return@let
                    }
                    val wm = o[idx]
                    o.removeAt(idx)
                    o.add(idx, wm.copy(creditsExchanged = true))
                }
            }
        }
    }

    /**
     * Clears loading before it reads the result. On success the account's vipStatus, which may be
     * null, is passed to LoginManager, and true is returned only when it is identical to
     * PeriodStatus.ING; null on an alert, after a toast.
     */
    suspend fun checkUserIsVip(): Boolean? {
        setLoading(true)
        val result = AccountDetailApi.fetchAccountDetail()
        setLoading(false)
        return when (result) {
            is OkResponse -> {
                val vipStatus = result.data?.account?.vipStatus
                LoginManager.updateVipStatus(vipStatus)
                vipStatus === PeriodStatus.ING
            }
            is AlertResult -> {
                showToast(result.message)
                null
            }
        }
    }

    /**
     * Whether the server now shows [watermarkId] exchanged for the user (asked once its exchange page has closed); null
     * on an alert, which is shown.
     */
    suspend fun checkWatermarkExchanged(watermarkId: String): Boolean? {
        setLoading(true)
        // The fetched payload is only searched here and is not stored in WatermarkCache; a null
        // payload gives false.
        val result = WatermarkService.fetchWatermark()
        setLoading(false)
        return when (result) {
            is OkResponse -> result.data?.watermarkGroups.orEmpty()
                .any { group -> group.watermarks.any { it.id == watermarkId && it.creditsExchanged == true } }
            is AlertResult -> {
                showToast(result.message)
                null
            }
        }
    }

    fun clearSelection() {
        for (group in watermarkGroups) {
            for (watermark in group.watermarks) {
                watermark.uiState.isSelected = false
            }
        }
    }

    fun closePage() {
        viewModelScope.launch {
            events.emit(ViewAction.ClosePage)
        }
    }

    /**
     * Returns the first selected watermark in group order, or null when none is selected.
     */
    fun getSelectedWatermark(): Watermark? {
        for (group in watermarkGroups) {
            for (watermark in group.watermarks) {
                if (watermark.uiState.isSelected)
                    return watermark
            }
        }
        return null
    }

    /**
     * Each call returns a new LiveData. A cached payload is published at once as success, before
     * the request; a successful fetch replaces the cache and publishes again. An alert is
     * published as an error only when nothing was cached, so a screen already showing cached data
     * stays on it without notice.
     */
    fun getWatermarkData(): LiveData<Resource<WatermarkPayload>> {
        val resultLiveData = MutableLiveData<Resource<WatermarkPayload>>()
        var hasRenderCache = false
        val watermarkCache = WatermarkCache
        if (watermarkCache.watermarkData != null) {
            hasRenderCache = true
            refreshWatermarks()
            resultLiveData.value = Resource.success(watermarkCache.watermarkData)
        }
        viewModelScope.launch {
            when (val result = WatermarkService.fetchWatermark()) {
                is OkResponse -> {
                    val data = result.data
                    WatermarkCache.watermarkData = data
                    refreshWatermarks()
                    resultLiveData.value = Resource.success(data)
                }
                is AlertResult -> {
                    if (!hasRenderCache)
                        resultLiveData.value = Resource.error(message = result.message)
                }
            }
        }
        return resultLiveData
    }

    /**
     * Returns matches in the order of ids, taking the first group that holds each id; unknown ids
     * are skipped, repeated ids give repeated entries, and with no payload the list is empty.
     */
    fun filterWatermarks(ids: List<String>): List<Watermark> {
        val result = ArrayList<Watermark>()
        val watermarks = WatermarkCache.watermarkData?.watermarkGroups ?: return result
        for (id in ids) {
            for (group in watermarks) {
                val item = group.watermarks.firstOrNull { o -> o.id == id }
                if (item != null) {
                    result.add(item)
                    break
                }
            }
        }
        return result
    }

    /**
     * One-off actions sent to the screen through events.
     */
    sealed interface ViewAction {
        object ShareAction : ViewAction

        object ClosePage : ViewAction

        object SaveToAlbumAction : ViewAction

        data class ShowToast(val msg: String) : ViewAction
    }
}
