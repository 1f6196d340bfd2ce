/*
 * Holds the state of a tag picker screen, with one selectable tag group for each requested tag
 * type. applyLaunchArgs must run first, because it sets launchArgs and builds the per-type states
 * that the other methods read. Each TagSelectorState loads its first tags from search history or
 * from the hot list, depending on whether its scene is a search scene. It pages keyword results
 * through a Pager. One-off UI signals such as toasts and focus clearing go out through the shared
 * events flow, while Compose state fields drive rendering.
 */
package tagselector2

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingData
import androidx.paging.cachedIn
import app.common.showToast
import app.loadable.LoadState
import app.network.AlertResult
import app.network.ApiResponse2
import app.network.FailureResult
import app.network.OkResponse
import app.paging.PagingConfigs.createConfig
import app.route.ReplyType
import app.route.SearchScope
import app.route.TagSelectorArgs
import app.search3.PreferLabelApi
import com.netease.huajia.tag.model.Tag
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import app.tags.TagCategory

class TagSelectorViewModel : ViewModel() {

    companion object

    sealed interface Event {
        data class Toast(val msg: String) : Event
        data object ClearAllFocus : Event
    }

    lateinit var launchArgs: TagSelectorArgs

    private var launched = false

    lateinit var tagSelectorStates: List<TagSelectorState>
        private set

    /**
     * There is no replay, so events emitted while nothing collects are lost. When collectors
     * exist, up to three extra events are buffered and the oldest is dropped when the buffer is
     * full, so emit never suspends.
     */
    val events = MutableSharedFlow<Event>(extraBufferCapacity = 3, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    var submitting by mutableStateOf(false)

    var isFocused by mutableStateOf(false)

    /** Tag type whose customized-tag apply dialog is open; null when none is. */
    var singleTagType: ReplyType? by mutableStateOf(null)

    private fun toast(msg: String) {
        viewModelScope.launch {
            events.emit(Event.Toast(msg))
        }
    }

    fun clearAllFocus() {
        viewModelScope.launch {
            events.emit(Event.ClearAllFocus)
        }
    }

    fun applyLaunchArgs(launchArgs: TagSelectorArgs) {
        // Only the first call takes effect. Later calls keep the first args and the states built
        // from them, so the current selections are not rebuilt.
        if (launched) return
        launched = true
        this.launchArgs = launchArgs
        // Builds one state per wrapper, in wrapper order, and every state shares the launch scene.
        tagSelectorStates = launchArgs.tagTypeWrappers.map { tagTypeWrapper ->
            TagSelectorState(
                tagType = tagTypeWrapper.tagType,
                selectableCountMax = tagTypeWrapper.selectableCountMax,
                initSelectedTag = tagTypeWrapper.selectedTag,
                scene = launchArgs.scene
            )
        }
    }

    fun isSearchScene() = isSearchScene(launchArgs.scene)

    /**
     * Runs once for each tag type and skips types with no selection, so no empty id list is saved.
     */
    fun saveSelectedTagsAsRecent() {
        viewModelScope.launch {
            tagSelectorStates.forEach { state ->
                val ids = state.selectedTags.map { it.id }
                if (ids.isNotEmpty()) {
                    PreferLabelApi.saveRecentLabel(state.tagType, ids, state.scene)
                }
            }
        }
    }

    /**
     * Sets submitting before launching and clears it after either result branch. On success it
     * also closes the apply dialog by clearing singleTagType.
     */
    fun submitCustomizedTag(context: Context, tagType: ReplyType, tagName: String) {
        submitting = true
        viewModelScope.launch {
            val result = PreferLabelApi.applyPreferLabel(tagType, tagName, launchArgs.fromScene)
            when (result) {
                is ApiResponse2 -> {
                    toast(context.getString(TagSelectorStrings.tagApplySubmitted))
                    singleTagType = null
                }
                is FailureResult -> {
                    toast(result.message)
                }

            }
            submitting = false
        }
    }

    /**
     * Holds the selection and loading state for one tag type. selectedTags starts as a copy of
     * initSelectedTag so that hasChanges can compare against the original.
     */
    class TagSelectorState(
        val tagType: ReplyType,
        val selectableCountMax: Int,
        private val initSelectedTag: List<Tag>,
        val scene: SearchScope,
    ) {
        val selectedTags = mutableStateListOf<Tag>().apply { addAll(initSelectedTag) }

        /**
         * Compares the sets of selected tag ids, so swapping one tag for another reports a change
         * while reordering does not.
         */
        val hasChanges get() = selectedTags.map { it.id }.toSet() != initSelectedTag.map { it.id }.toSet()

        /**
         * Holds the tags shown before any keyword search and is written only by the load methods
         * below.
         */
        var curTags by mutableStateOf(listOf<Tag>())
            private set
        var curKeyword by mutableStateOf("")

        var pendingInputTagName by mutableStateOf("")

        var loadState by mutableStateOf(LoadState.LOADING)

        var pagingData by mutableStateOf<Flow<PagingData<Tag>>?>(null)

        /**
         * Passes 10 to createConfig. The factory lambda reads pendingInputTagName each time the
         * Pager creates a source, so a refreshed pager searches the current input. cachedIn ties
         * the cached pages to the given scope.
         */
        fun initPager(scope: CoroutineScope) {
            val config = createConfig(10)
            pagingData = Pager(config) {
                TagsPagingSource(
                    tagType = tagType,
                    tagName = pendingInputTagName
                )
            }.flow.let { flowData ->
                flowData.cachedIn(scope)
            }
        }

        fun isSearchScene() = isSearchScene(scene)

        /**
         * Search scenes show the history for that scene, and other scenes show hot tags.
         */
        suspend fun loadData() {
            if (isSearchScene(scene)) {
                loadHistoryTags()
            } else {
                loadHotTags()
            }
        }

        private suspend fun loadHistoryTags() {
            // loadData calls this only for search scenes, so OTHER never arrives here. The when
            // must still be exhaustive, so that branch returns without loading.
            val historyTagCategory = when (scene) {
                SearchScope.PRODUCT_SEARCH -> TagCategory.HISTORY
                SearchScope.ARTIST_SEARCH -> TagCategory.ARTIST_SEARCH_HISTORY
                SearchScope.OTHER -> return
            }
            // Fetches one page of up to 500 history tags. On failure the message is written to
            // curKeyword and the state becomes retryable.
            when (val response = PreferLabelApi.fetchPreferLabels(
                type = tagType,
                keyword = null,
                category = historyTagCategory,
                page = 1,
                pageSize = 500
            )) {
                is OkResponse -> {
                    val payload = response.data!!
                    loadState = LoadState.LOADED
                    curTags = payload.tags
                }

                is AlertResult -> {
                    curKeyword = response.message
                    loadState = LoadState.ERROR_CAN_BE_RETRIED
                }
            }
        }

        /**
         * Fetches at most two pages of 500 hot tags, up to 1000 in total, and stops early when a
         * page reports no more. Tags are published only after the last page arrives, so a failure
         * on page 2 discards page 1 and leaves curTags unchanged.
         */
        private suspend fun loadHotTags() {
            var page = 1
            val pageMax = 2
            val pageSize = 500
            val tags = mutableListOf<Tag>()
            while (page <= pageMax) {
                when (val response = PreferLabelApi.fetchPreferLabels(
                    type = tagType,
                    keyword = null,
                    category = TagCategory.HOT,
                    page = page,
                    pageSize = pageSize
                )) {
                    is OkResponse -> {
                        val payload = response.data!!
                        tags.addAll(payload.tags)
                        if (!payload.hasMore) {
                            loadState = LoadState.LOADED
                            curTags = tags.toList()
                            return
                        }
                    }

                    is AlertResult -> {
                        curKeyword = response.message
                        loadState = LoadState.ERROR_CAN_BE_RETRIED
                        return
                    }
                }
                page += 1
            }
            // Reached only when page 2 still reports hasMore, and tags beyond those two pages are
            // not fetched.
            loadState = LoadState.LOADED
            curTags = tags.toList()
        }

        /**
         * Selecting at the limit shows a toast instead of adding the tag. For example, with
         * selectableCountMax 3 and three tags chosen, a fourth is refused.
         */
        fun onChooseTag(context: Context, tag: Tag, toSelect: Boolean) {
            if (toSelect) {
                if (selectedTags.size == selectableCountMax) {
                    val textRes = context.getString(TagSelectorStrings.selectableCountReached, selectableCountMax)
                    showToast(context, textRes)
                } else {
                    selectedTags.add(tag)
                }
            } else {
                selectedTags.remove(tag)
            }
        }
    }
}
