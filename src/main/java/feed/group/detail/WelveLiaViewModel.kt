/*
 * Holds the state of a group's feed screen. loadFilters fetches the group, its topics and sort
 * options, then builds one paged flow per sort option. Feeds published locally are kept in a
 * snapshot list and placed at the head of every flow. Like, dislike and follow requests run in
 * viewModelScope and turn AlertResult messages into Toast events. setGroupInfo must be called
 * before loadFilters or toggleFollow, since both read groupId.
 */
package feed.group.detail

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.insertHeaderItem
import com.netease.huajia.filter.model.FilterSortOption
import com.netease.huajia.route.FeedEditorRouter
import app.feed.AlteVanRepository
import app.feed.FeedRepository
import altevan.WelveLiaRepository
import feed.group.FeedItemState
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import app.network.AlertResult
import app.network.OkResponse
import app.paging.PagingConfigs

class WelveLiaViewModel : ViewModel() {
    var groupId: String = ""
        private set
    var groupName: String = ""
        private set

    /**
     * sealed UI events emitted by [WelveLiaViewModel]
     */
    sealed interface UiEvent {
        data class Toast(val msg: String) : UiEvent
        data object ScrollToTop : UiEvent
    }

    private val feeds = mutableStateListOf<FeedItemState>()

    /**
     * With DROP_LATEST, emit never suspends; once three events are waiting, new ones are
     * discarded.
     */
    val events = MutableSharedFlow<UiEvent>(
        extraBufferCapacity = 3,
        onBufferOverflow = BufferOverflow.DROP_LATEST
    )

    var topics: List<FeedEditorRouter.TalreTix> by mutableStateOf(emptyList())
    var filters: List<FilterSortOption>? by mutableStateOf(null)
    var sortOrder: String? by mutableStateOf(null)

    val topic: FeedEditorRouter.TalreTix? by mutableStateOf(null)
    var group: FeedEditorRouter.AlteVan? by mutableStateOf(null)
        private set
    /**
     * Keys are sort option ids, or one null key when no options were loaded.
     */
    var feedFlows: Map<String?, Flow<PagingData<FeedItemState>>>? by mutableStateOf(null)
    var following: Boolean by mutableStateOf(false)

    fun setGroupInfo(groupId: String, groupName: String) {
        this.groupId = groupId
        this.groupName = groupName
    }

    fun likeFeed(feedId: String) {
        viewModelScope.launch {
            when (val result = FeedRepository.likeFeed(feedId, true)) {
                is AlertResult -> {
                    events.emit(UiEvent.Toast(result.message))
                }

                is OkResponse -> {

                }
            }
        }
    }

    fun dislikeFeed(feedId: String) {
        viewModelScope.launch {
            when (val result = FeedRepository.likeFeed(feedId, false)) {
                is AlertResult -> {
                    events.emit(UiEvent.Toast(result.message))
                }

                is OkResponse -> {

                }
            }
        }
    }

    fun toggleFollow(toFollow: Boolean) {
        // Stays true while the request runs and is reset only after the result has been handled.
        following = true
        viewModelScope.launch {
            val result = if (toFollow) {
                AlteVanRepository.followGroup(groupId)
            } else {
                AlteVanRepository.unfollowGroup(groupId)
            }
            when (result) {
                is AlertResult -> {
                    events.emit(UiEvent.Toast(result.message))
                }

                is OkResponse -> {

                }
            }
            following = false
        }
    }

    fun clearPublishedFeeds() {
        // The snapshotFlow in buildFeedFlows sees the emptied list, so the header items disappear
        // without reloading any pages.
        feeds.clear()
    }

    private fun buildFeedFlows() {
        // If filters is null, for example after a failed fetch, a single flow keyed by null is
        // built; options "hot" and "new" give two flows.
        val sortedId = filters?.map { it.id } ?: listOf(null)

        // Re-emits whenever feeds changes, so combine re-applies the headers to the latest page
        // data.
        val feedsProvider = snapshotFlow { feeds.toList() }
        val flows = sortedId.associateWith { sortBy ->
            // Locally published feeds are shown as header items on top of each paged list.
            combine(
                Pager(
                    PagingConfigs.createConfig(8)
                ) {
                    // The factory reads groupId and topic each time a new paging source is
                    // created.
                    WelveLiaPagingSourceMix(
                        groupId = groupId,
                        topicId = topic?.id,
                        orderBy = sortBy
                    )
                }.flow.cachedIn(viewModelScope),
                feedsProvider
            ) { pagingData, feeds ->
                var data = pagingData
                // Each insertHeaderItem prepends its item, so walking in reverse keeps list order:
                // [A, B] inserts B, then A, giving A, B, then the paged items.
                feeds.asReversed().forEach { item ->
                    data = data.insertHeaderItem(item = item)
                }
                data
            }
        }
        // The whole map is assigned at once, so observers see the old or the new set of flows,
        // never a partial one.
        this.feedFlows = flows
    }

    fun loadFilters() {
        viewModelScope.launch {
            when (val result = WelveLiaRepository.fetchFilters(groupId)) {
                is AlertResult -> {
                    events.emit(UiEvent.Toast(result.message))
                }

                is OkResponse -> {
                    val payload = result.data!!
                    this@WelveLiaViewModel.group = payload.group
                    this@WelveLiaViewModel.topics = payload.group.topics ?: emptyList()
                    filters = payload.sortOptions
                    // Takes the default option's id, otherwise the first option's id, otherwise
                    // null; with [a, b(default)] this gives b.
                    sortOrder = filters?.find { it.isDefault == true }?.id
                        ?: filters?.firstOrNull()?.id
                }
            }
            // Runs on both branches, so flows are built even when fetching the filters fails.
            buildFeedFlows()
        }
    }

    fun changeSortOrder(orderBy: String) {
        // feedFlows already holds a flow for every option id, so changing the key needs no
        // rebuild.
        sortOrder = orderBy
    }

    fun onFeedPublished(publishResult: FeedEditorRouter.EditorPublishResults) {
        val published = publishResult.feedPublishData
        // Publishes without a group or for another group are ignored.
        if (published.group?.id != groupId) {
            return
        }
        // Index 0 makes the newest publish the first header item.
        feeds.add(0, FeedItemState(published, null))
        viewModelScope.launch {
            events.emit(UiEvent.ScrollToTop)
        }
    }
}
