package lanvatro

import android.content.Context
import android.os.Parcelable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingData
import androidx.paging.cachedIn
import app.network.AlertResult
import app.network.OkResponse
import app.paging.PagingConfigs
import app.repository2.LoginManager
import app.ui.base.BaseViewModel
import artwork.api.ArtworkRepository
import com.netease.huajia.core.model.artwork.Artwork
import com.netease.huajia.utilities_app.network.paging.PagingKeyPageSource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import kotlinx.parcelize.Parcelize

/**
 * The my-works sort page: the signed-in user's works a page at a time, shown in the order of
 * [items] (each naming a loaded work by its index), which a drag changes ([move]); [applySort]
 * sends the works' ids in that order to be put first.
 */
class LanvaTroViewModel : BaseViewModel() {

    /** One grid cell: [id] is the index of its work among the loaded works; the grid's item key, so Parcelable. */
    @Parcelize
    data class SortItem(val id: Int) : Parcelable

    private val sortItems = mutableStateListOf<SortItem>()
    private var loadedArtworks: List<Artwork> = emptyList()

    var hasUnsavedChanges by mutableStateOf(false)
        private set
    var isSortApplied by mutableStateOf(false)
        private set
    var isLoading by mutableStateOf(false)
        private set
    var isConfirmDialogVisible by mutableStateOf(false)
        private set

    /** Messages to show as toasts. */
    val events = MutableSharedFlow<String>(extraBufferCapacity = 3)

    private val artworksFlow: Flow<PagingData<Artwork>> = Pager(
        config = PagingConfigs.createConfig(12),
        pagingSourceFactory = { ArtworksSource() },
    ).flow.cachedIn(viewModelScope)

    fun artworks(): Flow<PagingData<Artwork>> = artworksFlow

    fun items(): List<SortItem> = sortItems

    fun move(from: Int, to: Int) {
        if (from !in sortItems.indices || to !in sortItems.indices) return
        sortItems.add(to, sortItems.removeAt(from))
        hasUnsavedChanges = true
    }

    fun reset() {
        sortItems.clear()
        loadedArtworks = emptyList()
    }

    /** Takes the loaded works; works loaded since the last call are added at the end. */
    fun reorder(artworks: List<Artwork>) {
        loadedArtworks = artworks
        val known = sortItems.map { it.id }.toSet()
        sortItems.removeAll { it.id >= artworks.size }
        artworks.indices.filter { it !in known }.forEach { sortItems.add(SortItem(it)) }
    }

    fun showConfirmDialog(show: Boolean) {
        isConfirmDialogVisible = show
    }

    fun applySort(context: Context) {
        val ids = sortItems.mapNotNull { loadedArtworks.getOrNull(it.id)?.id }
        isLoading = true
        viewModelScope.launch {
            when (val result = ArtworkRepository.setArtworksTop(ids)) {
                is OkResponse -> {
                    hasUnsavedChanges = false
                    isSortApplied = true
                }

                is AlertResult -> events.emit(result.message)
            }
            isLoading = false
        }
    }

    private class ArtworksSource : PagingKeyPageSource<Artwork>() {
        override suspend fun fetchPage(page: Int, pageSize: Int): LoadResult<Int, Artwork> {
            val payload = ArtworkRepository.getArtistArtworks(
                uid = LoginManager.session?.user?.uid ?: "",
                pageSize = pageSize,
                page = page,
                excludeInvalidArtworks = false,
                tag = null,
            ).unwrapResult().data
            return pageOf(payload.artworks, page, payload)
        }
    }
}
