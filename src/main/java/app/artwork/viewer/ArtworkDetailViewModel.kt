/*
 * Holds the state behind a paged artwork detail screen. The ordered id list mirrors the pager, and
 * each id maps to its own load state holding a payload, status and error text. initialize must be
 * called before anything else: it seeds the list and the map and sets the page index, which
 * onPagerChanged then keeps in step with the pager. Linking, unlinking, appealing, watermarking
 * and deleting each raise the shared loading flag, call an API in viewModelScope, patch the
 * affected payload with copy, and send failure messages through the events flow.
 */
package app.artwork.viewer

import android.content.Context
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.artwork.api.ArtworkGoodsApi
import app.artwork.api.ArtworkOrderApi
import app.artworks.status.ArtworkLocalStatus
import app.artworks.status.ArtworksRepository
import app.category.ListPage
import com.netease.huajia.R
import app.common.showToast
import app.loadable.LoadState
import app.network.AlertResult
import app.network.ApiResponse2
import app.network.FailureResult
import app.network.OkResponse
import artwork.api.ArtworkRepository
import app.repository2.LoginManager
import app.repository2.UserRepository
import preview.isInComposePreviewMode
import app.route.ArtworkNavigator.ArtworkDetailArgs
import app.route.ArtworkNavigator.ArtworkDetailResult.ChangedArtworkInfo
import com.netease.huajia.artworks.model.ArtworkDetailPayload
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

class ArtworkDetailViewModel : ViewModel() {

    /**
     * One-shot messages to the UI, delivered through events rather than as state.
     */
    sealed interface ViewEvent {
        data class RouteToEditTagPage(val artwork: ArtworkDetailPayload.Artwork) : ViewEvent
        data class Toast(val message: String) : ViewEvent
    }

    /**
     * Compose-observable flags for menus, dialogs and the loading overlay, shared by every action
     * in this ViewModel.
     */
    class ActionFlags {
        var showMenu by mutableStateOf(false)
        var loading by mutableStateOf(false)
        var showAppealDialog by mutableStateOf(false)
        var showDeleteDialog by mutableStateOf(false)
        var showAuditRuleDialog by mutableStateOf(false)
        var showNoticeDialog by mutableStateOf(false)
        /**
         * Cleared once an unlink request finishes, whatever its result.
         */
        var pendingActionId by mutableStateOf<String?>(null)
    }

    /**
     * Per-artwork load state. status starts as LOADING and is changed only by a load with isInit
     * set to true.
     */
    class ArtworkState {
        var payload by mutableStateOf<ArtworkDetailPayload?>(null)
        var status by mutableStateOf(LoadState.LOADING)
        var errorMessage by mutableStateOf("")
    }

    /**
     * Makes initialize run once per ViewModel instance, so a repeated call after recomposition
     * does not append the ids a second time.
     */
    private var initialized = false
    /**
     * Reading this before initialize has run throws UninitializedPropertyAccessException.
     */
    lateinit var launchArgs: ArtworkDetailArgs
        private set

    val artworkStates = mutableStateMapOf<String, ArtworkState>()
    /**
     * A position in this list is a pager page index. delete removes ids from it, which shifts
     * every later page down by one.
     */
    val artworkOrder = mutableStateListOf<String>()
    private val pageIndex = mutableIntStateOf(0)
    /**
     * With no replay, events emitted while nothing collects are lost. The extra buffer of 5 with
     * DROP_OLDEST means emit never suspends.
     */
    val events = MutableSharedFlow<ViewEvent>(extraBufferCapacity = 5, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    var selectedTabIndex by mutableStateOf<Int?>(null)
    var scrollPosition by mutableStateOf(0)
    var selectedSubTabIndex by mutableStateOf<Int?>(null)
    val uiFlags = ActionFlags()
    val pageEvents = MutableSharedFlow<Int>()
    /**
     * A plain set rather than Compose state, so changes to it do not trigger recomposition.
     */
    val updatedArtworks = mutableSetOf<ChangedArtworkInfo>()

    fun initialize(launchArgs: ArtworkDetailArgs) {
        if (initialized) return
        initialized = true
        this.launchArgs = launchArgs
        artworkOrder.addAll(launchArgs.artworkIds)
        launchArgs.artworkIds.forEach { id ->
            artworkStates[id] = ArtworkState()
        }
        // Clamps the start page to the last id, so 3 ids with initialIndex 7 give page 2. An empty
        // id list gives -1, and the current artwork id is then null.
        setPageIndex(launchArgs.initialIndex.coerceAtMost(artworkOrder.lastIndex))
    }

    fun getCurrentPageIndex(): Int = pageIndex.intValue

    private fun setPageIndex(pageIndex: Int) {
        this.pageIndex.intValue = pageIndex
    }

    /**
     * getOrNull returns null for an index out of range instead of throwing.
     */
    fun getCurrentArtworkId(): String? = artworkOrder.getOrNull(getCurrentPageIndex())

    fun getCurrentPayload(): ArtworkDetailPayload? {
        return getCurrentArtworkId()?.let { artworkId ->
            artworkStates[artworkId]?.payload
        }
    }

    /**
     * Call this on each page change so that the current id and payload follow the visible page.
     */
    fun onPagerChanged(pagerState: PagerState) {
        setPageIndex(pagerState.currentPage)
    }

    private fun setLoading(shouldShow: Boolean) {
        uiFlags.loading = shouldShow
    }

    /**
     * Launching the emit lets non-suspending callers send a toast.
     */
    private fun toast(message: String) {
        viewModelScope.launch {
            events.emit(ViewEvent.Toast(message = message))
        }
    }

    /**
     * In preview mode this is false, so previews never show owner-only actions.
     */
    fun isOwner(uid: String, previewMode: Boolean) : Boolean {
        return !previewMode && LoginManager.matchesAccount(uid = uid)
    }

    @Composable
    fun isMySelf(uid: String): Boolean = isOwner(uid, isInComposePreviewMode)

    /**
     * Runs in the caller's coroutine and does not touch the loading flag. On success only
     * likeCountDescription is replaced in the payload. It returns quietly if the artwork has no
     * state or no payload yet, and the !! throws if a successful response carries no data.
     */
    suspend fun likeArtwork(artworkId: String, isToLike: Boolean) {
        when (val response = if (isToLike) {
            ArtworksRepository.likeArtwork(artworkId, ListPage.ARTWORK_DETAIL)
        } else {
            ArtworksRepository.cancelLikingArtwork(artworkId)
        }) {
            is OkResponse -> {
                val state = artworkStates[artworkId] ?: return
                val oldPayload = state.payload ?: return
                val status = response.data!!
                state.payload = oldPayload.copy(
                    artwork = oldPayload.artwork.copy(likeCountDescription = status.likeCountDescription)
                )
            }
            is AlertResult -> toast(response.message)
        }
    }

    /**
     * The context supplies the success string and shows that toast directly. On success this
     * reloads whatever page is current at that moment, in its own coroutine.
     */
    fun linkGoods(context: Context, artworkId: String, goodsId: String) {
        setLoading(true)
        viewModelScope.launch {
            when (val response = ArtworkGoodsApi.relateGoods(artworkId, goodsId)) {
                is OkResponse -> {
                    refreshCurrentPage()
                    context.showToast(context.getString(R.string.goods_linked_success))
                }
                is AlertResult -> toast(response.message)
            }
            setLoading(false)
        }
    }

    /**
     * With isInit true, the result goes into status and errorMessage and no overlay is shown. With
     * isInit false, the loading overlay is shown and an error is dropped, leaving the existing
     * payload and status as they were.
     */
    suspend fun loadArtworkDetail(artworkId: String, isInit: Boolean) {
        val state = artworkStates[artworkId] ?: return
        if (!isInit) {
            setLoading(true)
        }

        when (val response = ArtworkOrderApi.getArtworkDetail(artworkId)) {
            is OkResponse -> {
                val payload = response.data!!
                state.payload = payload

                // Pushes the fresh liked state and follow status into the shared repositories, so
                // other screens reading them stay consistent.
                ArtworksRepository.updateCache(listOf(ArtworkLocalStatus(payload.artwork.id, payload.artwork.liked, payload.artwork.likeCountDescription)))
                val artist = payload.author
                UserRepository.updateFollowStatus(artist.id, artist.followStatus)

                if (isInit) {
                    state.status = LoadState.LOADED
                }
            }

            is AlertResult -> {
                if (isInit) {
                    state.errorMessage = response.message
                    state.status = LoadState.ERROR_CAN_BE_RETRIED
                }
            }
        }

        if (!isInit) {
            setLoading(false)
        }
    }

    /**
     * Reads the current id when the coroutine runs and does nothing if there is no current page.
     */
    fun refreshCurrentPage() {
        viewModelScope.launch {
            val currentPageId = getCurrentArtworkId()
            if (currentPageId != null) {
                loadArtworkDetail(currentPageId, false)
            }
        }
    }

    /**
     * Lets the UI send its own events, such as RouteToEditTagPage, through the same flow it
     * collects.
     */
    fun sendEvent(event: ViewEvent) {
        viewModelScope.launch {
            events.emit(event)
        }
    }

    /**
     * Any ApiResponse2 counts as success here. It shows the appeal dialog and reloads the artwork
     * so its status reflects the appeal.
     */
    fun submitAppeal(artworkId: String) {
        setLoading(true)
        viewModelScope.launch {
            when (val response = ArtworkOrderApi.appealArtwork(artworkId)) {
                is ApiResponse2 -> {
                    uiFlags.showAppealDialog = true
                    loadArtworkDetail(artworkId, false)
                }
                is FailureResult -> {
                    toast(response.message)
                }
            }
            setLoading(false)
        }
    }

    /**
     * Snapshots the payload before the request. On success it stores that snapshot with
     * linkedProduct set to null. If there is no state or payload, nothing is sent and the loading
     * flag is left as it was.
     */
    fun unlinkGoods(artworkId: String, productId: String) {
        val state = artworkStates[artworkId] ?: return
        val payload = state.payload ?: return
        setLoading(true)
        viewModelScope.launch {
            when (val response = ArtworkGoodsApi.unrelateGoods(artworkId, productId)) {
                is OkResponse -> {
                    state.payload = payload.copy(linkedProduct = null)
                }
                is AlertResult -> {
                    toast(response.message)
                }
            }
            setLoading(false)
            uiFlags.pendingActionId = null
        }
    }

    /**
     * Keeps one record per artwork id. An existing record is copied with the new flag, otherwise a
     * new one is created, and the result is added to the set.
     */
    fun updateDeletedFlag(artworkId: String, isDeleted: Boolean) {
        val oldArtwork =
            updatedArtworks.find {
                it.artworkId == artworkId
            }
        val newArtwork = oldArtwork?.copy(isDeleted = isDeleted) ?: ChangedArtworkInfo(artworkId, isDeleted)
        updatedArtworks.add(newArtwork)
    }

    /**
     * Replaces the artwork url with the watermarked file returned for this id. The success toast
     * is sent even when no returned entry matches.
     */
    fun addWatermarkToArtwork(artworkId: String) {
        setLoading(true)
        viewModelScope.launch {
            when (val response = ArtworkRepository.batchAddWatermark(listOf(artworkId))) {
                is OkResponse -> {
                    val payload = response.data!!
                    val updatedUrl = payload.updatedWorks.firstOrNull { it.id == artworkId }
                    val artworkDetailPayload = artworkStates[artworkId]?.payload
                    if (updatedUrl != null && artworkDetailPayload != null) {
                        artworkStates[artworkId]?.payload = artworkDetailPayload.copy(
                            artwork = artworkDetailPayload.artwork.copy(url = updatedUrl.fileUrl)
                        )
                    }

                    toast("水印添加成功")
                }
                is AlertResult -> {
                    toast(response.message)
                }
            }
            setLoading(false)
        }
    }

    /**
     * On success, removes the id from the page order and records it as deleted. Its ArtworkState
     * stays in the map.
     */
    fun delete(artworkId: String) {
        setLoading(true)
        viewModelScope.launch {
            when (val response = ArtworkRepository.deleteArtwork(artworkId)) {
                is ApiResponse2 -> {
                    toast("删除成功")
                    artworkOrder.remove(artworkId)
                    updateDeletedFlag(artworkId, true)
                }
                is FailureResult -> {
                    toast(response.message)
                }
            }
            setLoading(false)
        }
    }
}
