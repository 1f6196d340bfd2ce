/*
 * Supplies one user's artworks as paged data for Compose, filtered by a tag tab and ordered by a
 * sort option that the server provides. initArtworkItems builds a Pager. On each first-page load,
 * its source may fetch tag tabs and sort options, then resets needRefreshTags and selectedIds.
 * Every page then requests artworks for userId with the current tag and sort, and copies their
 * like status into ArtworksRepository. Sort changes come through the ItemSelectionViewModel passed
 * to init, are saved in UserDetailDb and call refreshArtworkList, which emits on refreshSignal.
 * userId needs to be set before loading, since every request uses it.
 */
package user_detail.vm

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.cachedIn
import androidx.paging.filter
import app.artworks.status.ArtworkLocalStatus as ArtworkLikeStatus
import app.artworks.status.ArtworksRepository
import app.artworks.upload.ArtworkItem
import app.artworks.upload.ArtworkTopFilterBarTabTag as TagFilterOption
import app.artworks.upload.WorksFilterState
import app.artworks.upload.toItemStates
import app.paging.PagingConfigs
import artwork.api.ArtworkRepository as PrecheckRepository
import app.repository2.LoginManager
import com.netease.huajia.user_detail.db.UserDetailDb
import com.netease.huajia.utilities_app.network.paging.PagingKeyPageSource
import com.netease.huajia.utilities_app.network.paging.UniquePagingSource
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import sortorder.SortOrderTypeItem

class UserArtworksViewModel : ViewModel() {
    var userId by mutableStateOf("")

    var pagingData: Flow<PagingData<ArtworkItem>>? by mutableStateOf(null)

    /**
     * Read only on a page-1 load and reset to true there, so a false value skips the tag and sort
     * fetch for one reload only.
     */
    var needRefreshTags: Boolean = true

    val tagState = WorksFilterState()

    /**
     * Set on every page load from the response's hasEditTagPermission flag, or false when extras
     * are absent.
     */
    val hasMore = mutableStateOf(false)
    val refreshSignal = MutableSharedFlow<Boolean>()

    /**
     * Artwork ids hidden from pagingData until the next page-1 load clears them.
     */
    private val selectedIds = MutableStateFlow(emptySet<String>())

    sealed class Route {
        data class RouteArtworkDetail(val artworkIds: List<String>, val clickedIndex: Int) : Route()
    }

    /**
     * With three extra buffer slots and DROP_OLDEST, emitters never suspend, and a fourth route
     * not yet consumed drops the oldest.
     */
    val routes = MutableSharedFlow<Route>(
        extraBufferCapacity = 3,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )

    /** Sort selection state. */
    var sortViewModel: ItemSelectionViewModel = ItemSelectionViewModel()
        private set

    private val selectedSortId: String?
        get() = sortViewModel.selected?.id

    /**
     * Applies server-provided sort items. The first selection is restored from the DB record
     * for [userId], falling back to the first item.
     *
     * Only selects once — skipped if [sortViewModel] already has a selection.
     */
    private fun applyInitialSort(options: List<SortOrderTypeItem>) {
        sortViewModel.items = options
        if (sortViewModel.selected != null) return // already initialized

        // For example, with options [a, b]: a stored sortTypeId of b selects b, while a missing
        // record or an id not in the options selects a. Empty options leave the selection null, so
        // orderBy is sent as null.
        val dbRecord = UserDetailDb.touchArtworkSort(userId)
        val selected = dbRecord?.let { record -> options.firstOrNull { it.id == record.sortTypeId } }
            ?: options.firstOrNull() // fallback to first item
        sortViewModel.selected = selected
    }

    private fun changeSort(sort: SortOrderTypeItem) {
        // Re-emitting the current selection does not save it again or trigger a reload.
        if (sortViewModel.selected?.id == sort.id) return
        sortViewModel.selected = sort
        UserDetailDb.recordArtworkSort(userId, sort.id)
        // Tags are not refetched, because only the sort changed.
        refreshArtworkList(refresh = true, needRefreshTags = false)
    }

    fun addSelectedIds(artworkIds: List<String>) {
        val updated = selectedIds.value.toMutableSet()
        updated.addAll(artworkIds)
        selectedIds.value = updated
    }

    /** Wires [sortViewModel] into the VM and starts observing its selection changes. */
    fun init(sortViewModel: ItemSelectionViewModel) {
        // This replaces the default ItemSelectionViewModel, so init needs to run before the first
        // page load for the restored sort to land in the observed instance.
        this.sortViewModel = sortViewModel
        // Observe sort selection changes
        viewModelScope.launch {
            sortViewModel.selections.collect { changeSort(it) }
        }
    }

    fun initArtworkItems(context: Context) {
        // Changes to selectedIds re-filter the latest cached PagingData without a new network
        // load. The outer cachedIn shares that filtered stream.
        pagingData = combine(
            Pager(
                config = PagingConfigs.createConfig(12),
                pagingSourceFactory = { createPagingSource(context) }
            ).flow.cachedIn(viewModelScope),
            selectedIds
        ) { pagingData, selectedIds ->
            pagingData.filter { item -> !selectedIds.contains(item.artwork.id) }
        }.cachedIn(viewModelScope)
    }

    fun refreshArtworkList(refresh: Boolean, needRefreshTags: Boolean) {
        this.needRefreshTags = needRefreshTags
        viewModelScope.launch {
            refreshSignal.emit(refresh)
        }
    }

    private fun createPagingSource(context: Context) = object : PagingKeyPageSource<ArtworkItem>() {
        override suspend fun fetchPage(page: Int, pageSize: Int): PagingSource.LoadResult<Int, ArtworkItem> {
            if (page == 1) {
                if (needRefreshTags) {
                    val tagsResult = PrecheckRepository.getArtistArtworkTags(uid = userId)
                    val tagsData = UniquePagingSource.unwrapResult(tagsResult).data
                    tagState.setTagTabs(context, tagsData?.tags)
                    applyInitialSort(tagsData?.sortOptions?.map { SortOrderTypeItem(it.value, it.title) } ?: emptyList())
                }
                // Restores the default, so only the reload right after a sort change skips the tag
                // fetch.
                this@UserArtworksViewModel.needRefreshTags = true
                this@UserArtworksViewModel.selectedIds.value = emptySet()
            }
            // A tab that is not a TagFilterOption gives a null tag.
            val selectedTag = (tagState.getSelectedTab() as? TagFilterOption)?.tag
            val result = PrecheckRepository.getArtistArtworks(
                uid = userId,
                pageSize = pageSize,
                page = page,
                excludeInvalidArtworks = !LoginManager.matchesAccount(uid = userId),
                tag = selectedTag,
                orderBy = selectedSortId,
            )
            val data = UniquePagingSource.unwrapResult(result).data!!
            hasMore.value = data.extras?.hasEditTagPermission ?: false
            ArtworksRepository.updateCache(
                data.artworks.map {
                    ArtworkLikeStatus(
                        id = it.id,
                        liked = it.liked,
                        likeCountDescription = it.likeCountDescription,
                    )
                }
            )
            return pageOf(
                data.artworks.toItemStates(
                    likeIconConfig = null,
                ),
                page,
                data,
            )
        }
    }

}
