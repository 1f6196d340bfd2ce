/*
 * Holds the state of an artwork tag picker and drives its server calls through ArtworkLabelApi. A
 * screen first sets the scene with applyNavArgs or setupForArtwork. loadTotalTags then fills the
 * tag groups and the server's tag limit, and each tap goes through selectTag, whose rules depend
 * on the scene. handleSceneEntry turns the selection into either a single-artwork tag update or a
 * confirm step before a batch add. Results reach the UI through Compose state such as saving,
 * resultAlert and newTagName, and through finishEvents, which carries FinishEdit to its collector.
 */
package app.artwork.viewer

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.artwork.api.ArtworkLabelApi
import app.audit.ReviewState
import app.common.showToast
import app.loadable.LoadState
import app.network.AlertResult
import app.network.OkResponse
import app.route.ArtworkNavigator.AddArtworkTagArgs
import app.route.ArtworkNavigator.ArtworkArgsBase
import app.route.ArtworkNavigator.EditArtworkTagArgs
import app.route.TagSelectorScene
import app.settings.TagEditorSettings
import com.netease.huajia.R
import com.netease.huajia.artworks.model.AddTagsPayload
import com.netease.huajia.artworks.model.ArtworkTagsPayload
import com.netease.huajia.artworks.model.BatchAddTagsPayload
import com.netease.huajia.core.model.artwork.ArtworkTag
import com.netease.huajia.media_manager.model.Media
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

class ArtworkTagEditorViewModel : ViewModel() {
    /**
     * Must be set by applyNavArgs or setupForArtwork before selectTag, addNewTag or
     * handleSceneEntry run, because reading an unset lateinit property throws.
     */
    lateinit var fromScene: TagSelectorScene

    var artworkId: String? by mutableStateOf(null)

    var media: Media? by mutableStateOf(null)

    /**
     * Targets of the batch add; only AddArtworkTagArgs fills this list.
     */
    var artworkIds: List<String> by mutableStateOf(emptyList())

    // 当前选中的标签
    val selectedTags = mutableStateListOf<ArtworkTag>()

    // 可选择的标签总数
    var totalTagCount by mutableIntStateOf(5)

    var tagGroups: List<ArtworkTagsPayload.ArtworkTagGroup> by mutableStateOf(emptyList())
        private set

    var loadState: LoadState by mutableStateOf(LoadState.LOADING)
    var errorMessage: String by mutableStateOf("")

    var saving by mutableStateOf(false)

    var confirmVisible by mutableStateOf(false)

    var newTagName: String? by mutableStateOf(null)

    var resultAlert: BatchAddTagsPayload.ResultAlert? by mutableStateOf(null)

    /**
     * With a buffer of five and DROP_OLDEST, emit never suspends; if five results are already
     * pending, the oldest is discarded.
     */
    val finishEvents = MutableSharedFlow<EditResult>(
        extraBufferCapacity = 5,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    /**
     * On success the server's limit replaces the default of 5 in totalTagCount, so the cap in
     * selectTag follows the server; on failure the message is kept for a retryable error state.
     */
    suspend fun loadTotalTags() {
        when (val resp = ArtworkLabelApi.listTags()) {
            is OkResponse -> {
                val payload = resp.data!!
                tagGroups = payload.tagGroups
                totalTagCount = payload.extras.tagMaxCount
                loadState = LoadState.LOADED
            }

            is AlertResult -> {
                errorMessage = resp.message
                loadState = LoadState.ERROR_CAN_BE_RETRIED
            }
        }
    }

    // 根据选择的场景选中标签
    fun selectTag(context: Context, artworkTag: ArtworkTag, toSelect: Boolean) {
        // Deselection removes by ArtworkTag equality, while the duplicate check below compares ids
        // only.
        if (!toSelect) {
            selectedTags.remove(artworkTag)
        } else {
            // 过滤掉已经存在的标签
            if (selectedTags.any { it.id == artworkTag.id }) {
                return
            }
            when (fromScene) {
                // In these scenes a selection leaves the list unchanged.
                TagSelectorScene.INTRO,
                TagSelectorScene.PRODUCT_EDITING,
                TagSelectorScene.ADVANCED_SEARCH -> {

                }

                // Example: with a limit of 5 and five tags already selected, a sixth tap shows the
                // toast and adds nothing.
                TagSelectorScene.SINGLE_ARTWORK_TAG_EDIT -> {
                    // A greater-or-equal check is used because tags added through applyNavArgs or
                    // setupForArtwork are not capped and may already exceed the limit.
                    if (selectedTags.size >= totalTagCount) {
                        context.showToast(context.getString(R.string.select_too_many_tags, totalTagCount))
                        return
                    }
                    selectedTags.add(artworkTag)
                }

                // The batch add sends one tag, so a new pick replaces the previous one and the
                // list holds at most one tag.
                TagSelectorScene.MULTIPLE_ADD_ARTWORK_TAG -> {
                    selectedTags.clear()
                    selectedTags.add(artworkTag)
                }
            }
        }
    }

    suspend fun addNewTag(context: Context, tagName: String) {
        // saving stays true for the whole request and is reset after both outcomes.
        saving = true
        when (val resp = ArtworkLabelApi.addTag(tagName, fromScene)) {
            is OkResponse -> {
                val payload = resp.data!!
                // The new tag is selected under the same scene rules as a tapped tag, so it may be
                // refused by the tag limit after it was created.
                selectTag(context, payload.tag, true)
                when (payload.tag.status) {
                    ReviewState.WAIT_AUDIT -> {
                        // The persisted flag means newTagName is set only for the first tag
                        // created under review while the setting stays true; later ones pass
                        // without it.
                        if (TagEditorSettings.auditDialogShown.get() != true) {
                            newTagName = payload.tag.name
                            TagEditorSettings.auditDialogShown.setValue(true)
                        }
                    }

                    ReviewState.PASSED -> {

                    }

                    null -> {

                    }
                }
            }

            is AlertResult -> {
                context.showToast(resp.message)
            }
        }
        saving = false
    }

    /**
     * Returns without toggling saving when no artwork id is set; otherwise sends the ids of all
     * selected tags in list order.
     */
    private suspend fun updateTagsOfArtwork(context: Context) {
        if (artworkId == null) return
        saving = true
        when (val resp = ArtworkLabelApi.editTag(artworkId!!, selectedTags.map { it.id })) {
            is OkResponse -> {
                // The FinishEdit(true) event is launched and not awaited, so the toast follows
                // immediately.
                finishEdit(true)
                context.showToast(context.getString(R.string.update_tag_ok))
            }

            is AlertResult -> {
                context.showToast(resp.message)
            }
        }
        saving = false
    }

    /**
     * Expects at least one selected tag, since it reads the first tag's id; handleSceneEntry shows
     * the confirm step only when the list is non-empty.
     */
    suspend fun addTagToMultipleArtworks(context: Context) {
        saving = true
        when (val resp =
            ArtworkLabelApi.batchAddTags(artworkIds = artworkIds, tagId = selectedTags[0].id)) {
            is OkResponse -> {
                // Stores the server's result for the UI instead of finishing at once;
                // confirmFinishEdit later closes with hasUpdated true.
                resultAlert = resp.data!!.resultAlert
            }

            is AlertResult -> {
                context.showToast(resp.message)
            }
        }
        saving = false
    }

    fun confirmFinishEdit() {
        finishEdit(true)
    }

    /**
     * Launches in viewModelScope so that non-suspending callers can emit.
     */
    fun finishEdit(hasUpdated: Boolean) {
        viewModelScope.launch {
            finishEvents.emit(
                EditResult.FinishEdit(hasUpdated)
            )
        }
    }

    /**
     * Runs the scene's completion step. For a single artwork it saves the tags. For a batch add it
     * shows the confirm prompt, or finishes with hasUpdated false when nothing was picked.
     */
    suspend fun handleSceneEntry(context: Context) {
        when (fromScene) {
            TagSelectorScene.INTRO,
            TagSelectorScene.PRODUCT_EDITING,
            TagSelectorScene.ADVANCED_SEARCH -> {

            }

            TagSelectorScene.SINGLE_ARTWORK_TAG_EDIT -> {
                updateTagsOfArtwork(context)
            }

            TagSelectorScene.MULTIPLE_ADD_ARTWORK_TAG -> {
                if (selectedTags.isNotEmpty()) {
                    confirmVisible = true
                } else {
                    finishEdit(false)
                }
            }
        }
    }

    fun applyNavArgs(args: ArtworkArgsBase) {
        when (args) {
            is AddArtworkTagArgs -> {
                artworkIds = args.artworkIds
            }

            is EditArtworkTagArgs -> {
                artworkId = args.artworkId
                media = args.artworkCover
                // Appends to any tags already selected, whereas setupForArtwork clears the list
                // first.
                selectedTags.addAll(args.artworkTags)
            }
        }
        fromScene = args.fromScene
    }

    fun setupForArtwork(
        artworkId: String,
        artworkTags: List<ArtworkTag>,
        fromScene: TagSelectorScene
    ) {
        // Leaves media and artworkIds untouched.
        this.artworkId = artworkId
        this.fromScene = fromScene
        selectedTags.clear()
        selectedTags.addAll(artworkTags)
    }

    companion object {
        const val MAX_DISPLAY_COUNT = 5
    }

    sealed interface EditResult {
        data class FinishEdit(val hasUpdated: Boolean) : EditResult
    }
}
