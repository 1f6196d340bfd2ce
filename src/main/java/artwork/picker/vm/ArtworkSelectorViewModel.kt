/*
 * Backs an artwork picker: launch arguments seed a list of artworks, a pager loads the account's
 * artworks page by page filtered by the selected tag tab, and loaded items whose file URL matches
 * a launch artwork move from that list into the selection. events stays null until init installs
 * the pager. getArtworkList joins the selection with the remaining launch artworks, and
 * toggleSelection and filterImageUrls edit the two lists.
 */
package artwork.picker.vm

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.cachedIn
import app.nav.ArtworksPickingArgs
import app.common.showToast
import app.artworks.upload.ArtworkItem
import app.artworks.upload.toItemStates
import app.artworks.upload.ArtworkTopFilterBarTabTag as ArtworkTagFilterBarTab
import app.artworks.upload.WorksFilterState
import app.paging.PagingConfigs
import artwork.api.ArtworkRepository as PrecheckRepository
import com.netease.huajia.R
import com.netease.huajia.utilities_app.network.paging.EmptyAwarePageSource
import com.netease.huajia.utilities_app.network.paging.UniquePagingSource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import app.repository2.LoginManager

public class ArtworkSelectorViewModel : ViewModel() {

    /**
     * Both flags are Compose state, so readers recompose on change. init writes pending on every
     * call, while selected starts null and is not written in this class.
     */
    public class SelectedState {
        public var selected: Boolean? by mutableStateOf(null)

        public var pending: Boolean? by mutableStateOf(null)
    }

    private var launchArgs: ArtworksPickingArgs? = null

    private val selectedState = SelectedState()

    private val artworks: MutableList<ArtworkItem> = mutableListOf()

    private val selectedArtworks: SnapshotStateList<ArtworkItem> = mutableStateListOf()

    /**
     * Holds the selection first, then the unmatched launch artworks. For example, 1 selected plus
     * 2 unmatched gives 3 entries, and toggleSelection counts all of them against
     * maxSelectableCount.
     */
    private val artworkFlow: State<List<ArtworkItem>> =
        derivedStateOf {
            selectedArtworks + artworks
        }

    private val previewHelper = WorksFilterState()

    /**
     * Starts true so the first page-1 load fetches tag tabs. fetchPage sets it true again after
     * each page-1 load, so refreshList(…, false) skips the tag fetch for just the next first page.
     */
    private var isLoading: Boolean = true

    private val errorState: MutableState<Flow<PagingData<ArtworkItem>>?> = mutableStateOf(null)

    /**
     * The flow has no replay or buffer, so a scrollToHead value emitted while nothing collects is
     * dropped. getErrorState exposes this flow.
     */
    private val eventFlow: MutableSharedFlow<Boolean> = MutableSharedFlow()

    public fun setLoading(isLoading: Boolean) {
        this.isLoading = isLoading
    }

    public fun refreshList(scrollToHead: Boolean, isLoading: Boolean) {
        viewModelScope.launch {
            setLoading(isLoading)
            eventFlow.emit(scrollToHead)
        }
    }

    public var events: Flow<PagingData<ArtworkItem>>?
        get() = errorState.value
        set(value) {
            errorState.value = value
        }

    private fun isSameArtwork(a: ArtworkItem, b: ArtworkItem): Boolean {
        return b.artwork.id == a.artwork.id
    }

    /**
     * Removal drops every selected item with the same id. Adding is blocked once the combined
     * count reaches maxSelectableCount: with a limit of 3 and 3 held, a toast names the limit.
     * With a limit of 1, the selection is cleared and the tapped item is added instead, returning
     * before any toast.
     */
    public fun toggleSelection(artwork: ArtworkItem, context: Context) {
        val isSelected = getArtworkList().contains(artwork)

        val maxSelectableCount: Int? = launchArgs?.maxSelectableCount
        if (isSelected) {
            selectedArtworks.removeAll { isSameArtwork(artwork, it) }
        } else {
            val currentSelected = getArtworkList().size

            if (maxSelectableCount != null && currentSelected >= maxSelectableCount) {
                val toastStringRes = if (maxSelectableCount == 1) {
                   selectedArtworks.clear()
                   selectedArtworks.add(artwork)
                   return
                } else {
                    R.string.max_selectable
                }
                context.showToast(context.getString(toastStringRes, maxSelectableCount))
            } else {
                selectedArtworks.add(artwork)
            }
        }
    }

    /**
     * The pager's factory calls this for each new source, and the source reads and writes this
     * view model's state through viewModel.
     */
    private fun PagingSourceImpl(
        viewModel: ArtworkSelectorViewModel,
        context: Context
    ): PagingSource<Int, ArtworkItem> {
        return object : EmptyAwarePageSource<ArtworkItem>() {

            @Throws(UniquePagingSource.LoadPageError::class)
            override suspend fun fetchPage(page: Int, pageSize: Int): PagingSource.LoadResult<Int, ArtworkItem> {
                val accountId = LoginManager.userAccount
                // Tag tabs are set only on the first page, so later pages use the tab already
                // selected in previewHelper.
                if (page == 1) {
                    if (viewModel.isLoading) {
                        val tags = unwrapResult(PrecheckRepository.getArtistArtworkTags(accountId)).data?.tags
                        viewModel.previewHelper.setTagTabs(context, tags)
                    }
                    viewModel.setLoading(true)
                }

                val tab = viewModel.previewHelper.getSelectedTab()
                // A tab of another type gives a null tag, which is sent to the request unchanged.
                val tag = (tab as? ArtworkTagFilterBarTab)?.tag

                val payload = unwrapResult(
                    PrecheckRepository.getArtistArtworks(
                        uid = accountId,
                        pageSize = pageSize,
                        page = page,
                        excludeInvalidArtworks = true,
                        tag = tag
                    )
                ).data

                val items = payload?.artworks.toItemStates(null)

                // Items already among the launch artworks are moved into the selection.
                items.forEach {
                    // Matching is by fileUrl, not id, and each loaded item removes only the first
                    // matching launch entry.
                    val matchedArtwork = viewModel.artworks.firstOrNull { defaultArtwork ->
                        defaultArtwork.artwork.fileUrl == it.artwork.fileUrl
                    }
                    if (matchedArtwork != null) {
                        viewModel.selectedArtworks.add(it)
                        viewModel.artworks.remove(matchedArtwork)
                    }
                }

                return createPage(items, page)
            }
        }
    }

    private fun isNotExcluded(excluded: Set<String>, artwork: ArtworkItem): Boolean {
        return artwork.artwork.fileUrl !in excluded
    }


    private fun isSameImage(a: ArtworkItem, defaultArtwork: ArtworkItem): Boolean {
        return defaultArtwork.artwork.fileUrl == a.artwork.fileUrl
    }

    /**
     * Keeps only selected items whose fileUrl is in imageUrls, then drops launch artworks that
     * share a fileUrl with a kept item. With urls [a] and selected a and b, b is removed, and a
     * launch entry for a is removed too.
     */
    public fun filterImageUrls(imageUrls: List<String>) {
        val excluded = imageUrls.toSet()

        selectedArtworks.removeAll { isNotExcluded(excluded, it) }

        selectedArtworks.forEach {
            artworks.removeAll { artwork -> isSameImage(it, artwork) }
        }
    }

    /**
     * Only the first call takes the launch artworks and resets the selection. The pager is built
     * only on the first call, and later calls keep it and its source factory.
     */
    public fun init(context: Context, launchArgs: ArtworksPickingArgs) {
        // Unlike the setup below, launchArgs and pending are replaced on every call.
        this.launchArgs = launchArgs

        selectedState.pending = launchArgs.initialWatermarkSelected

        if (this.events == null) {
            selectedArtworks.clear()

            artworks.addAll(
                launchArgs.selectedArtworks.toItemStates(null)
            )
        }

        if (this.events == null) {
            // cachedIn keeps loaded pages for viewModelScope's lifetime, so later collectors reuse
            // them instead of reloading.
            events = Pager(
                PagingConfigs.createConfig(
                    itemsOnScreen = 6,
                ),
                pagingSourceFactory = { PagingSourceImpl(this@ArtworkSelectorViewModel, context) }
            ).flow.cachedIn(viewModelScope)
        }
    }

    public fun getArtworkList(): List<ArtworkItem> {
        return artworkFlow.value
    }

    public fun getSelectedState(): SelectedState {
        return selectedState
    }

    public fun getPreviewHelper(): WorksFilterState {
        return previewHelper
    }

    public fun getLaunchArgs(): ArtworksPickingArgs? {
        return launchArgs
    }

    public fun getErrorState(): MutableSharedFlow<Boolean> {
        return eventFlow
    }

    public fun isLoadingState(): Boolean {
        return isLoading
    }
}
