package lanvatro

import android.content.Context
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.cachedIn
import androidx.paging.filter
import androidx.paging.map
import app.artworks.upload.ArtworkTopFilterBarTabTag as TagOption
import app.artworks.upload.UploadArtworkViewModel
import app.media2.UploadScene
import app.network.AlertResult
import app.network.ApiResponse2
import app.network.FailureResult
import app.network.OkResponse
import app.repository2.LoginManager
import app.ui.base.BaseViewModel
import artwork.api.ArtworkRepository as PrecheckRepository
import com.netease.huajia.artworks_base.model.AddWatermarkPayload
import com.netease.huajia.core.model.artwork.Artwork
import com.netease.huajia.core.model.artwork.ArtworkTag
import com.netease.huajia.utilities_app.network.paging.PagingKeyPageSource
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import com.netease.huajia.R
import app.paging.PagingConfigs
import upload.UploadParams
import work.WorkApi
import lanvatro.UiEvent as LayoutNode

class MyWorksViewModel : BaseViewModel() {

    /**
     * Builds the tag holder only on the first read of updateArtworkTags, and every later read
     * returns that same instance.
     */
    private val tagHolderLazy = kotlin.lazy { createTagRepository() }

    /**
     * The paging source reads this flag on page 1. When it is false, one tag reload is skipped and
     * the flag is set back to true, so it only ever suppresses a single refresh.
     */
    private var needRefreshTags: Boolean = true

    /**
     * Screen state shared with the paging source: the loading dialog flag, selected work ids, tab
     * store and extras from the server.
     */
    val uiState = ArtworkSelectionViewModel()

    private val pagingConfig = PagingConfigs.createConfig(12)
    /**
     * With 3 extra slots and DROP_OLDEST, emit never suspends. For example, a fourth undelivered
     * toast pushes out the first.
     */
    val events = MutableSharedFlow<LayoutNode>(
        extraBufferCapacity = 3,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )

    /**
     * Set only by ensurePagingFlow, so the screen keeps one flow and its cached pages.
     */
    var pagingFlow: Flow<PagingData<Artwork>>? = null
        private set

    // Ids of works that are hidden from the loaded pages
    private val selectedIds = MutableStateFlow(emptySet<String>())
    /**
     * Holds a new list copy on each change, which makes the combine in generateWorks re-map the
     * pages.
     */
    private val updatedWorks = MutableStateFlow(emptyList<AddWatermarkPayload.UpdatedWork>())

    /**
     * Collects watermark results across batches, with at most one entry per work id.
     */
    private val worksList = mutableListOf<AddWatermarkPayload.UpdatedWork>()


    private fun createTagRepository(): UploadArtworkViewModel = UploadArtworkViewModel()

    /**
     * The dialog is shown before the launch and hidden after either outcome, so it covers the
     * whole reorder request.
     */
    fun updateArtworkTagsSort(sortedTags: List<ArtworkTag>, onSuccess: () -> Unit) {
        uiState.loadingDialogShown.value = true
        viewModelScope.launch {
            val ids = sortedTags.map { it.id }
            when (val result = WorkApi.reorderLabels(ids)) {
                is ApiResponse2<*> -> {
                    onSuccess()
                }
                is FailureResult<*> -> {
                    toast(result.message)
                }
            }
            uiState.loadingDialogShown.value = false
        }
    }

    /**
     * Sends all currently selected ids in one request. On success the selection is cleared and the
     * returned file urls are merged into updatedWorks.
     */
    fun watermarkWorks() {
        viewModelScope.launch {
            uiState.loadingDialogShown.value = true
            when (val result = PrecheckRepository.batchAddWatermark(uiState.selectedWorkIds.value.toList())) {
                is OkResponse<AddWatermarkPayload> -> {
                    uiState.clearSelection()
                    // Old entries with the same id are removed before adding. Watermarking work
                    // "a" twice therefore leaves one entry with the latest url.
                    result.data?.updatedWorks?.let {
                        it.forEach { updatedWork ->
                            worksList.removeAll { work -> work.id == updatedWork.id }
                        }
                        worksList.addAll(it)
                        updatedWorks.value = worksList.toList()
                    }
                    toast("水印添加成功")
                }

                is AlertResult<*> -> {
                    toast(result.message)
                }
            }
            uiState.loadingDialogShown.value = false
        }
    }

    /**
     * Adds ids to the set that generateWorks filters out. Duplicates collapse, and assigning a new
     * set re-runs that filter.
     */
    fun selectArtworks(artworkIds: List<String>) {
        val updates = selectedIds.value.toMutableSet()
        updates.addAll(artworkIds)
        selectedIds.value = updates
    }

    /**
     * Emits from a coroutine because emit is suspending and this is called from non-suspending
     * code.
     */
    fun checkAllSelectedEvent() {
        viewModelScope.launch {
            events.emit(LayoutNode.ProgressListener)
        }
    }

    /**
     * Returns false and shows a toast when nothing is selected, so callers can guard batch actions
     * with one call.
     */
    fun hasSelection(): Boolean {
        val hasSelection = uiState.selectedWorkIds.value.isNotEmpty()
        if (!hasSelection) {
            toast("暂未选择任何作品")
        }
        return hasSelection
    }

    fun deleteWorks() {
        viewModelScope.launch {
            uiState.loadingDialogShown.value = true
            // Captured before clearSelection, so the deleted ids are still known when they are
            // hidden below.
            val deleteIds = uiState.selectedWorkIds.value
            when (val result = WorkApi.batchDeleteWorks(deleteIds)) {
                is ApiResponse2<*> -> {
                    toast("删除成功")
                    uiState.clearSelection()
                    // Hides the deleted works from the loaded pages at once, without reloading.
                    // The set is emptied again on the next page-1 load.
                    selectArtworks(deleteIds.toList())
                }
                is FailureResult<*> -> {
                    toast(result.message)
                }
            }
            uiState.loadingDialogShown.value = false
        }
    }

    /**
     * Each call builds a new Pager; ensurePagingFlow limits this to one call.
     */
    fun generateWorks(context: Context): Flow<PagingData<Artwork>> {
        val pagingDataFlow = Pager(
            config = pagingConfig,
            pagingSourceFactory = { createPagingSource(context) }
        ).flow

        // Drop hidden works, then swap in the file urls of watermarked works
        val flow = pagingDataFlow.cachedIn(viewModelScope)
            .combine(selectedIds) { pagingData, selectedIds ->
                pagingData.filter { it.id !in selectedIds }
            }
            .cachedIn(viewModelScope)
            .combine(updatedWorks) { pagingData, updatedWorks ->
                pagingData.map { item ->
                    updatedWorks.firstOrNull { it.id == item.id }
                        ?.let { item.copy(fileUrl = it.fileUrl) }
                        ?: item
                }
            }
        return flow.cachedIn(viewModelScope)
    }

    private fun createPagingSource(context: Context): PagingSource<Int, Artwork> {
        return ArtworkPagingSource(context)
    }

    /**
     * Returns the mutable flow itself, so holders can emit as well as collect.
     */
    fun onEvent(): MutableSharedFlow<LayoutNode> = events

    /**
     * Needs a Context only on the first call; later contexts are ignored because the flow is kept.
     */
    fun ensurePagingFlow(context: Context) {
        if (pagingFlow == null) {
            pagingFlow = generateWorks(context)
        }
    }

    /**
     * Only records the tag flag for the next page-1 load and emits ScrollToIndex; no reload is
     * started here.
     */
    fun refreshPage(toTop: Boolean, needRefreshTags: Boolean) {
        this.needRefreshTags = needRefreshTags
        viewModelScope.launch {
            events.emit(LayoutNode.ScrollToIndex(toTop))
        }
    }

    fun removeArtworkTag(context: Context, tag: ArtworkTag, onSuccess: () -> Unit) {
        uiState.loadingDialogShown.value = true
        viewModelScope.launch {
            when (val result = WorkApi.deleteLabel(tag.id)) {
                is ApiResponse2<*> -> {
                    // Drops the matching local tab so the tab bar loses the deleted label without
                    // fetching the tags again.
                    uiState.tabStore.getTabs().find { it.getId() == tag.id }?.let {
                        uiState.tabStore.removeTab(it)
                    }
                    onSuccess()
                    toast(context.getString(R.string.ui_label_deleted))
                }
                is FailureResult<*> -> toast(result.message)
            }
            uiState.loadingDialogShown.value = false
        }
    }

    val updateArtworkTags: UploadArtworkViewModel
        get() = tagHolderLazy.value

    /**
     * Emits a ToastEvent in viewModelScope, so non-suspending callers and coroutines alike can
     * post messages.
     */
    fun toast(msg: String) {
        viewModelScope.launch {
            events.emit(LayoutNode.ToastEvent(msg))
        }
    }

    companion object {
        private val DEFAULT_LOAD_STATE = UploadParams(false, false, UploadScene.UNDEFINED)
    }

    /**
     * Declared inner so it can read and reset needRefreshTags and write uiState and selectedIds of
     * the owning view model.
     */
    private inner class ArtworkPagingSource(
        private val context: Context,
    ) : PagingKeyPageSource<Artwork>() {
        override suspend fun fetchPage(page: Int, pageSize: Int): LoadResult<Int, Artwork> {
            val userId = LoginManager.session?.user?.uid ?: ""
            if (page == 1) {
                // A refresh may ask to keep the current tags once; later first pages reload them again
                if (!needRefreshTags) {
                    needRefreshTags = true
                } else {
                    // Page 1 starts every refresh, so tags are fetched only there. A null payload
                    // passes null tags to setTagTabs.
                    val tagPayload = PrecheckRepository
                        .getArtistArtworkTags(userId)
                        .unwrapResult()
                        .data

                    uiState.tabStore.setTagTabs(context, tagPayload?.tags)
                }
            }

            // Reads the selected tab at each load. A tab that is not a TagOption gives a null tag,
            // so no tag is sent with the request.
            val selectedTag = (uiState.tabStore.getSelectedTab() as? TagOption)?.tag
            val artworks = PrecheckRepository
                .getArtistArtworks(
                    uid = userId,
                    pageSize = pageSize,
                    page = page,
                    excludeInvalidArtworks = false,
                    tag = selectedTag,
                )
                .unwrapResult()
                .data!!

            // Extras are overwritten by every page. Missing values fall back to false permission,
            // a maximum of 100 and no tip.
            uiState.hasEditTagPermission.value = artworks.extras?.hasEditTagPermission ?: false
            uiState.batchAddTagArtworkCountMax.value = artworks.extras?.batchAddTagCountMax ?: 100
            uiState.tipInTopBar.value = artworks.extras?.tipInTopBar

            // When the current tab is fully selected, each later page emits RefreshTags. The emit
            // is launched so the page load does not wait for it.
            if (uiState.isSelectAllOfCurrentTab() && page > 1) {
                viewModelScope.launch { events.emit(LayoutNode.RefreshTags) }
            }
            // A fresh first page clears the hidden ids, so a hidden work the server still returns
            // shows again.
            if (page == 1) selectedIds.value = emptySet()
            return pageOf(artworks.artworks, page, artworks)
        }
    }


}
