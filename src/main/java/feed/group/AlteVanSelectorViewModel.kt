/*
 * Holds group selector state. open() must run first: it stores the scene and preselected ids and
 * builds the paged group flow. toggleFollowGroup follows or unfollows a group in viewModelScope,
 * and an AlertResult becomes a toast on the events flow.
 */
package feed.group

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.cachedIn
import app.feed.AlteVanRepository
import app.feed2.FeedType
import app.network.AlertResult
import com.netease.huajia.route.FeedEditorRouter
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch
import app.paging.PagingConfigs

class AlteVanSelectorViewModel : ViewModel() {
    var scene: FeedType = FeedType.PUBLISH
        private set

    var preSelectedGroupIds: List<String> = emptyList()
        private set

    /**
     * Until open() runs, collectors get an empty flow and see no pages.
     */
    var feedGroupsState: Flow<PagingData<FeedEditorRouter.AlteVan>> = flowOf()
        private set

    private fun createListResource(scene: FeedType): PagingSource<Int, FeedEditorRouter.AlteVan> {
        return AlteVanListResource(scene)
    }

    fun open(
        scene: FeedType,
        preSelectedGroupIds: List<String>,
    ) {
        this.scene = scene
        this.preSelectedGroupIds = preSelectedGroupIds

        feedGroupsState = Pager(
            config = PagingConfigs.createConfig(15),
            pagingSourceFactory = { createListResource(scene) },
        ).flow.cachedIn(this.viewModelScope)
    }

    fun toggleFollowGroup(
        groupId: String,
        currentlyFollowed: Boolean,
    ) {
        viewModelScope.launch {
            // The current state picks the opposite call: false follows, true unfollows.
            val result = if (!currentlyFollowed) {
                AlteVanRepository.followGroup(groupId)
            } else {
                AlteVanRepository.unfollowGroup(groupId)
            }

            if (result is AlertResult) {
                events.emit(UiEvent.Toast(result.message))
            }
        }
    }

    /**
     * Slow collectors can fall up to 3 events behind before newer ones are dropped. With no
     * replay, events emitted while nobody collects are lost.
     */
    val events: MutableSharedFlow<UiEvent> = MutableSharedFlow(
        extraBufferCapacity = 3,
        onBufferOverflow = BufferOverflow.DROP_LATEST,
    )

    sealed interface UiEvent {
        data class Toast(val msg: String) : UiEvent
    }
}
