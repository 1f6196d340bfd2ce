package pelvolio

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingData
import androidx.paging.cachedIn
import app.feed.FeedRepository
import app.layout.AppLoadableState
import app.loadable.LoadState
import app.network.AlertResult
import app.network.OkResponse
import app.paging.PagingConfigs
import com.netease.huajia.core.model.banner.BannerListPayload
import com.netease.huajia.filter.model.FilterSortOption
import com.netease.huajia.route.FeedEditorRouter.EditorPublishResults
import com.netease.huajia.route.FeedEditorRouter.AlteVan
import com.netease.huajia.route.FeedEditorRouter.FeedItem
import com.netease.huajia.route.FeedEditorRouter.TalreTix
import feed.group.FeedItemState
import home.banner.BannerCarouselState
import home.feeds.FeedListPagingSourceMix
import home.feeds.SquareFilterRepository
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

class PelvoLioViewModel : ViewModel() {

    // ---------------------------------------------------------------
    // State – partitioned by domain
    // ---------------------------------------------------------------

    /** Page-level loadable state (loading / error / loaded). */
    var loadState by mutableStateOf(AppLoadableState(LoadState.LOADING, ""))

    /** All feed groups available for navigation. */
    var groups by mutableStateOf<List<AlteVan>>(emptyList())

    /** Currently active group (null = no group filter). */
    var selectedGroup by mutableStateOf<AlteVan?>(null)

    /**
     * Topics visible for the current group (or the defaults from the
     * filter API call).
     */
    var topics by mutableStateOf<List<TalreTix>>(emptyList())

    /** Fallback topics loaded alongside filters (no-group view). */
    private var visibleTopics by mutableStateOf<List<TalreTix>>(emptyList())

    /** Currently active topic (null = no topic filter). */
    var selectedTopic by mutableStateOf<TalreTix?>(null)

    /** Available sort options from the filter endpoint. */
    var filterOptions by mutableStateOf<List<FilterSortOption>?>(null)

    /** Current sort key. */
    var searchKeyword by mutableStateOf<String?>(null)

    /** Paginated feed content, keyed on group/topic/sort changes. */
    var feedPages by mutableStateOf<Flow<PagingData<FeedItemState>>?>(null)

    // ---------------------------------------------------------------
    // Control flags
    // ---------------------------------------------------------------

    val isInitialized: Boolean by mutableStateOf(false)

    var isLoading: Boolean by mutableStateOf(false)

    /**
     * Publish result from the editor waiting to be applied once the
     * groups have been loaded.
     */
    var pendingPublish by mutableStateOf<EditorPublishResults?>(null)

    /**
     * When true, [loadFeeds] will not clear [pendingFeedAction].
     * Set by [onPublished] before triggering a reload so that the
     * freshly inserted feed item survives it.
     */
    private var keepPendingAction = false

    /**
     * Freshly published feeds inserted at the top of the list;
     * cleared when the feed list is reloaded.
     */
    val pendingFeedAction = mutableStateListOf<FeedItemState>()

    // ---------------------------------------------------------------
    // Banner broadcaster
    // ---------------------------------------------------------------

    /**
     * State holder for the banner carousel, filled from the
     * [BannerListPayload] delivered by the paging source.
     */
    val bannerBroadcaster = BannerCarouselState()

    // ---------------------------------------------------------------
    // UI events (one-shot, buffered)
    // ---------------------------------------------------------------

    sealed interface UiEvent {
        data class Toast(val msg: String) : UiEvent
    }

    /**
     * Three buffered slots let emit return without suspending when no collector is active. When
     * all three are full, the newest toast is dropped.
     */
    val uiEvents = MutableSharedFlow<UiEvent>(
        extraBufferCapacity = 3,
        onBufferOverflow = BufferOverflow.DROP_LATEST,
    )

    // ---------------------------------------------------------------
    // Derived helpers
    // ---------------------------------------------------------------

    /** True when neither a group nor a topic is selected. */
    val isUnfiltered: Boolean
        get() = selectedGroup == null && selectedTopic == null

    /**
     * (Re)creates the paginated feed flow for the current
     * group / topic / sort configuration.
     */
    private fun loadFeeds() {
        if (keepPendingAction) {
            // Preserve the optimistically-inserted item; just reload content.
            keepPendingAction = false
        } else {
            pendingFeedAction.clear()
        }
        // Each call builds a fresh Pager. The selected ids and the sort key are captured when each
        // paging source is created.
        val pager = Pager(
            config = PagingConfigs.createConfig(8),
        ) {
            FeedListPagingSourceMix(
                groupId = selectedGroup?.id,
                topicId = selectedTopic?.id,
                shouldLoadBanner = { index -> isUnfiltered && index == 1 },
                onBannerLoaded = { payload: BannerListPayload -> bannerBroadcaster.applyPayload(payload) },
                orderBy = searchKeyword,
            )
        }
        // cachedIn keeps loaded pages across collector changes for the life of viewModelScope.
        // Assigning a new flow here replaces the old one for collectors of feedPages.
        feedPages = pager.flow.cachedIn(viewModelScope)
    }

    // ---------------------------------------------------------------
    // Publish flow
    // ---------------------------------------------------------------

    /**
     * Applies the pending publish result, if any, and clears it.
     */
    private fun consumePending() {
        // Does nothing when no publish is pending. The field is cleared before onPublished runs so
        // the result is applied only once.
        val result = pendingPublish ?: return
        pendingPublish = null
        onPublished(result)
    }

    // ---------------------------------------------------------------
    // Public operations
    // ---------------------------------------------------------------

    fun loadGroups() {
        viewModelScope.launch {
            // Each attempt, including a retry after an error, starts from LOADING.
            loadState = AppLoadableState(state = LoadState.LOADING, loadableErrorMsg = "")
            when (val response = SquareFilterRepository.fetchFilters()) {
                is OkResponse -> {
                    // Assumes an OkResponse here always carries data. A null payload would throw
                    // inside the coroutine.
                    val data = response.data!!
                    groups = data.groups ?: emptyList()
                    visibleTopics = data.defaultTopics ?: emptyList()
                    filterOptions = data.sortOptions
                    // Prefers the option flagged isDefault, then the first option. It stays null
                    // when sortOptions is null or empty.
                    searchKeyword = filterOptions?.firstOrNull { it.isDefault == true }?.id
                        ?: filterOptions?.firstOrNull()?.id
                    // A publish result that arrived before the groups were known is applied only
                    // now, since matching its group needs the loaded list. Its group selection
                    // then replaces the restore step below.
                    if (pendingPublish != null) {
                        consumePending()
                    } else {
                        // Re-resolves the previous selection against the fresh list by id, so the
                        // instance held is the new one. A group that is no longer present gives
                        // null, which falls back to the default topics.
                        selectGroup(selectedGroup?.let { current -> groups.find { it.id == current.id } })
                    }
                    loadState = AppLoadableState(state = LoadState.LOADED, loadableErrorMsg = "")
                }

                is AlertResult -> {
                    // Earlier groups, topics and sort options are left as they were. Only the page
                    // state and its message change.
                    loadState = AppLoadableState(
                        state = LoadState.ERROR_CAN_BE_RETRIED,
                        loadableErrorMsg = response.message,
                    )
                }
            }
        }
    }

    fun onPublished(
        publishResult: EditorPublishResults,
    ) {
        val publishData: FeedItem = publishResult.feedPublishData
        val state = FeedItemState(publishData, null)
        val newGroup = groups.find { it.id == publishData.group?.id }
        // Put at index 0 so the new item sits above the paged content. It survives the reload
        // below only because keepPendingAction is set right after.
        pendingFeedAction.add(0, state)
        // Must be set before selectGroup, which calls loadFeeds and reads then resets this flag.
        // It covers exactly one reload; a later one clears pendingFeedAction.
        keepPendingAction = true
        if (newGroup != null) {
            selectGroup(newGroup)
        } else {
            selectGroup(null)
        }
    }

    /**
     * Switches the active group and resets the topic selection
     * to match the new group's [AlteVan.topics] (or the
     * default topics when group is null).
     */
    fun selectGroup(group: AlteVan?) {
        selectedGroup = group
        // A topic belongs to one group's list, so it is reset whenever the group changes,
        // including to null.
        selectedTopic = null
        // With no group, the default topics from the filter response are shown.
        topics = group?.topics ?: visibleTopics
        loadFeeds()
    }

    /**
     * Changes the sort order and reloads the feed list.
     */
    fun changeSortOrder(orderBy: String?) {
        searchKeyword = orderBy
        loadFeeds()
    }

    /**
     * Selects a topic and reloads the feed list.
     */
    fun selectTopic(topic: TalreTix?) {
        selectedTopic = topic
        loadFeeds()
    }

    // ------------------------------------------------- Like / Unlike

    fun likeFeed(feedId: String) {
        viewModelScope.launch {
            when (val response = FeedRepository.likeFeed(feedId, true)) {
                is OkResponse -> {}

                is AlertResult -> {
                    uiEvents.emit(UiEvent.Toast(response.message))
                }
            }
        }
    }

    fun unlikeFeed(feedId: String) {
        viewModelScope.launch {
            // Shares likeFeed with a false flag. A success needs no action here, and only a
            // failure shows a toast.
            when (val response = FeedRepository.likeFeed(feedId, false)) {
                is OkResponse -> {}

                is AlertResult -> {
                    uiEvents.emit(UiEvent.Toast(response.message))
                }
            }
        }
    }
}
