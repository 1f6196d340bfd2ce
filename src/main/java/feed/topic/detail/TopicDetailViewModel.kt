/*
 * Holds state for a topic detail screen: topic info loaded from TalreTixApi, one cached paged feed
 * per sort option, and a shared flow of toast events for failures. setTopicId must be called
 * before loadTopicInfo, toggleFollow or collecting the feeds, because each uses topicId, which
 * starts empty. A flag lets only one follow request run at a time, and success patches the local
 * TopicInfo instead of reloading it. Likes go through FeedRepository and surface only failures.
 */
package feed.topic.detail

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingData
import androidx.paging.cachedIn
import app.feed.FeedRepository
import app.network.AlertResult
import app.network.ApiResponse2
import app.network.FailureResult
import app.network.OkResponse
import app.paging.PagingConfigs
import com.netease.huajia.taltatix.model.TopicInfo
import feed.group.FeedItemState
import talretix.TalreTixApi
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

class TopicDetailViewModel : ViewModel() {

    interface UiEvent {
        data class Toast(val msg: String) : UiEvent
    }

    private var topicId: String = ""
    fun setTopicId(topicId: String) { this.topicId = topicId }

    /**
     * Compose state, so UI reading topicInfo recomposes when updateTopicInfo replaces it.
     */
    private val topicInfoState = mutableStateOf<TopicInfo?>(null)
    val topicInfo: TopicInfo? get() = topicInfoState.value

    /**
     * True while a follow or unfollow request runs; toggleFollow returns early until it is
     * cleared.
     */
    private var toggling = false

    /**
     * Built once on first access; each Pager's factory reads topicId whenever it creates a source,
     * so a refresh uses the current id.
     */
    val feedStates: Map<FeedSortOption, Flow<PagingData<FeedItemState>>> by lazy {
        FeedSortOption.entries.associateWith { sortOption ->
            val pager = Pager(
                config = PagingConfigs.createConfig(itemsOnScreen = 8),
                pagingSourceFactory = {
                    TopicFeedListSource(
                        topicId = topicId,
                        orderBy = sortOption.orderBy
                    )
                }
            ).flow

            // Caching in viewModelScope lets new collectors share loaded pages instead of
            // reloading.
            pager.cachedIn(viewModelScope)
        }
    }

    /**
     * Holds up to 3 undelivered events without suspending emit, dropping the newest when full;
     * with no subscribers, emitted toasts are not kept.
     */
    val events = MutableSharedFlow<UiEvent>(
        extraBufferCapacity = 3,
        onBufferOverflow = BufferOverflow.DROP_LATEST
    )

    fun loadTopicInfo() {
        viewModelScope.launch {
            // A null data or topic sets topicInfo to null.
            when (val response = TalreTixApi.getTopicDetail(topicId)) {
                is OkResponse -> updateTopicInfo(response.data?.topic)
                is AlertResult -> events.emit(UiEvent.Toast(response.message))
            }
        }
    }

    fun toggleFollow() {
        if (toggling) return
        val topic = topicInfo ?: return
        // A null followed counts as not followed, so the call follows.
        val willFollow = topic.followed != true
        toggling = true
        viewModelScope.launch {
            val result = if (willFollow) {
                TalreTixApi.followTopic(topicId)
            } else {
                TalreTixApi.unfollowTopic(topicId)
            }
            when (result) {
                is ApiResponse2 -> {
                    // Writes a copy of the topic captured before the request, replacing any change
                    // to topicInfo made meanwhile.
                    updateTopicInfo(topic.copy(followed = willFollow))
                }
                is FailureResult -> events.emit(UiEvent.Toast(result.message))
            }
            // Cleared only after the result is handled, letting the next toggle through.
            toggling = false
        }
    }

    fun likeFeed(feedId: String) {
        viewModelScope.launch {
            // The flag selects like or unlike; the feed items are not changed here.
            val result = FeedRepository.likeFeed(feedId, true)
            when (result) {
                is OkResponse -> {}
                is AlertResult -> events.emit(UiEvent.Toast(result.message))
            }
        }
    }

    fun unlikeFeed(feedId: String) {
        viewModelScope.launch {
            val result = FeedRepository.likeFeed(feedId, false)
            when (result) {
                is OkResponse -> {}
                is AlertResult -> events.emit(UiEvent.Toast(result.message))
            }
        }
    }

    private fun updateTopicInfo(info: TopicInfo?) {
        topicInfoState.value = info
    }
}
