/*
 * Backs a closet detail screen: it loads the closet through ShowcaseApi, holds the results as
 * Compose state in uiState and the fields beside it, and sends one-off signals to the screen
 * through shared flows. applyLaunchArgs must run first, because every API call reads closetId.
 * initClosetDetail then fills the detail and builds the goods paging flow. Later actions send the
 * same id, and on success they patch the cached detail copy locally instead of fetching it again.
 * Each mutating action shows the loading dialog before its request and hides it after either
 * outcome.
 */
package closet.vm

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingData
import androidx.paging.cachedIn
import app.common.showToast
import app.ext2.awaitIo
import app.ext2.launchOn
import app.loadable.LoadState
import app.network.AlertResult
import app.network.ApiResponse2
import app.network.FailureResult
import app.network.OkResponse
import app.paging.PagingConfigs
import app.route.ClosetRouter
import app.storage.album.AlbumUtil
import com.netease.huajia.closet.model.ClosetDetail
import com.netease.huajia.closet.model.ClosetGoods
import com.netease.huajia.closet.model.ShowcasePublicStatus
import com.netease.huajia.utilities_app.downloader.PermissionNeverAskException
import coreui.CoreActivity
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import screencapture.ScreenCaptureState
import showcase.api.ShowcaseApi
import common.CommonStrings
import xc.PublicStrings
import java.io.IOException

class ClosetDetailViewModel : ViewModel() {

    var closetId: String = ""
        private set

    val uiState = ClosetDetailUIState()
    /**
     * With DROP_LATEST, emit never suspends; once the three extra slots are full, new events are
     * discarded.
     */
    val events = MutableSharedFlow<UiEvent2>(extraBufferCapacity = 3, onBufferOverflow = BufferOverflow.DROP_LATEST)
    /**
     * Has no buffer, so emit suspends until every current collector has taken the value.
     */
    val refreshSignal = MutableSharedFlow<Boolean>()
    private val goodsPagingState = mutableStateOf<Flow<PagingData<ClosetGoods>>?>(null)
    val goodsPaging: Flow<PagingData<ClosetGoods>>? get() = goodsPagingState.value
    /**
     * Holds only the first page of goods; initClosetDetail's paging callback fills it.
     */
    val goods = mutableStateOf<List<ClosetGoods>?>(null)


    val title = mutableStateOf<String?>(null)

    private fun setLoading(loading: Boolean) {
        uiState.showLoadingDialog.value = loading
    }

    private fun showToast(text: String) {
        viewModelScope.launch { events.emit(UiEvent2.SendToast(text)) }
    }

    private fun updateDetail(detail: ClosetDetail?) {
        uiState.closetDetail.value = detail
    }

    /**
     * The pull-refresh flag is set to true whatever the argument. When showPullRefresh is true, a
     * successful load leaves the flag on and emits refreshSignal instead. An alert result always
     * clears the flag.
     */
    fun refreshClosetData(showPullRefresh: Boolean) {
        uiState.showPullRefresh.value = true
        viewModelScope.launch {
            val resp = ShowcaseApi.getShowcaseDetail(closetId)
            when (resp) {
                is OkResponse -> {
                    val payload = resp.data!!
                    // The title state receives the payload's shareUrl, not a separate title field.
                    title.value = payload.shareUrl
                    updateDetail(payload.closetDetail)
                    if (showPullRefresh) {

                        refreshSignal.emit(true)
                    } else {
                        uiState.showPullRefresh.value = false
                    }
                }
                is AlertResult -> {
                    showToast(resp.message)
                    uiState.showPullRefresh.value = false
                }
            }
        }
    }

    /**
     * The context is cast to CoreActivity, so a context of any other kind throws
     * ClassCastException.
     */
    fun saveBitmap(bitmap: Bitmap, context: Context) {
        viewModelScope.launchOn {
            try {
                val savedUri = AlbumUtil.saveBitmapToAlbum(
                    activity = context as CoreActivity,
                    bitmap = bitmap,
                    expectFileType = Bitmap.CompressFormat.JPEG,
                    onPermissionGranted = { setLoading(true) }
                )
                awaitIo {
                    // A null uri produces no toast at all.
                    if (savedUri != null) {

                        context.showToast(context.getString(CommonStrings.imageSaved))
                    }
                }
            } catch (e: PermissionNeverAskException) {
                awaitIo {

                    showToast(context, context.getString(CommonStrings.permission_never_ask))
                }
            } catch (e: IOException) {
                awaitIo {

                    showToast(context, "保存失败")
                }
            } finally {
                // Runs on success and on both caught exceptions, so the dialog set in
                // onPermissionGranted is always hidden.
                setLoading(false)
            }
        }
    }

    fun setGoodsPaging(flow: Flow<PagingData<ClosetGoods>>?) {
        goodsPagingState.value = flow
    }

    fun setShowPublic(isPublic: Boolean, context: Context) {
        val status = if (isPublic) ShowcasePublicStatus.Public else ShowcasePublicStatus.Private
        setLoading(true)
        viewModelScope.launch {
            // The status is computed before the request, so the local detail and the toast both
            // reflect the requested value.
            when (val r = ShowcaseApi.updatePublicStatus(closetId, status)) {
                is ApiResponse2 -> {

                    // If no detail is loaded yet, copy is skipped and the detail stays null.
                    updateDetail(uiState.closetDetail.value?.copy(publicStatus = status))
                    showToast(
                        context.getString(
                            if (status.isPublic) PublicStrings.Q else PublicStrings.N
                        )
                    )
                }
                is FailureResult -> showToast(r.message)
            }
            setLoading(false)
        }
    }

    /**
     * The share dialog flag is raised before capture begins.
     */
    fun onCaptureState(state: ScreenCaptureState) {
        uiState.showShareDialog.value = true
        state.beginCapture()
    }

    fun changeTotalPriceShownStatus(showTotal: Boolean) {
        setLoading(true)
        viewModelScope.launch {
            when (val r = ShowcaseApi.updatePriceShown(closetId, showTotal)) {
                is ApiResponse2 -> {

                    // Applies the new flag to the local copy only after the server accepts the
                    // change.
                    updateDetail(uiState.closetDetail.value?.copy(showTotalPrice = showTotal))
                }
                is FailureResult -> showToast(r.message)
            }
            setLoading(false)
        }
    }

    /**
     * Only emits an event; the screen's collector of events decides what to do with it.
     */
    fun createSingle() {
        viewModelScope.launch { events.emit(UiEvent2.ClickedBack) }
    }

    fun deleteCloset() {
        setLoading(true)
        viewModelScope.launch {
            when (val r = ShowcaseApi.deleteShowcase(closetId)) {
                is ApiResponse2 -> {

                    showToast("展柜已删除")
                    // The screen observes this flag; a failed delete leaves it unchanged.
                    uiState.isClosetDeleted.value = true
                }
                is FailureResult -> showToast(r.message)
            }
            setLoading(false)
        }
    }

    fun importFromOrder() {
        viewModelScope.launch { events.emit(UiEvent2.Refreshed) }
    }

    fun importMultipleFromAlbum() {
        viewModelScope.launch { events.emit(UiEvent2.Retried) }
    }

    /**
     * Must be called before initClosetDetail or any action, since all of them send closetId.
     */
    fun applyLaunchArgs(args: ClosetRouter.ClosetDetailArgs) {
        closetId = args.closetId
    }

    /**
     * A suspend function, so it runs in the caller's coroutine rather than viewModelScope. The
     * loadable state records success, or an error that can be retried along with its message.
     */
    suspend fun initClosetDetail() {
        when (val r = ShowcaseApi.getShowcaseDetail(closetId)) {
            is OkResponse -> {
                uiState.loadableState.value = LoadState.LOADED
                val payload = r.data!!
                title.value = payload.shareUrl
                updateDetail(payload.closetDetail)
                // The factory lambda runs for each new paging source, so after invalidation
                // sortTypeId is read again from whatever detail is current.
                val pager = Pager(config = PagingConfigs.createConfig(30, 1.0F)) {
                    ClosetGoodsSource(
                        closetId = closetId,
                        sortTypeId = uiState.closetDetail.value?.sortTypeId,
                        onDataLoaded = { page, payload ->
                            // only the first page's goods are kept
                            if (page == 1) {
                                goods.value = payload.goods
                            }
                        }
                    )
                }
                // cachedIn shares the loaded pages across collectors and keeps them for the
                // lifetime of viewModelScope.
                setGoodsPaging(pager.flow.cachedIn(viewModelScope))
            }
            is AlertResult -> {
                uiState.loadableState.value = LoadState.ERROR_CAN_BE_RETRIED
                uiState.loadableErrMsg.value = r.message
            }
        }
    }
    companion object
}
