/*
 * Holds the editing state for one artwork's tags and linked product and sends any changes to the
 * server. bindArtwork has to run first: it fills the Compose states the screen reads and keeps
 * private copies of the starting tags and product. The setters change only those states. submit
 * compares them with the starting values, calls ArtworkLabelApi.editTag in viewModelScope and
 * reports the outcome as a UiEvent on eventChannel, which the screen collects to show a toast or
 * close the page.
 */
package app.artworks.supplement

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.artwork.api.ArtworkLabelApi
import app.network.AlertResult
import app.network.OkResponse
import app.route.ArtworkNavigator
import app.route.TagSelectorScene
import com.netease.huajia.core.model.artwork.ArtworkTag
import com.netease.huajia.media_manager.model.Media
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

class SupplementArtworkInfoViewModel : ViewModel() {

    var artworkId: String = ""
        private set
    var artworkCover: Media? = null
        private set
    val artworkTagsState: MutableState<List<ArtworkTag>> = mutableStateOf(emptyList())
    val linkedProductState: MutableState<ArtworkNavigator.SelectedLinkedProduct?> = mutableStateOf(null)
    val submittingState: MutableState<Boolean> = mutableStateOf(false)

    private var linkedProduct: ArtworkNavigator.SelectedLinkedProduct? = null
    private var initialTags: List<ArtworkTag> = emptyList()
    var fromScene: TagSelectorScene = TagSelectorScene.SINGLE_ARTWORK_TAG_EDIT
        private set

    /**
     * No replay and room for three pending events; with DROP_LATEST a new event is dropped when
     * the buffer is full, so emit never suspends, and an event emitted while nothing collects is
     * lost.
     */
    val eventChannel: MutableSharedFlow<UiEvent> = MutableSharedFlow(
        extraBufferCapacity = 3,
        onBufferOverflow = BufferOverflow.DROP_LATEST,
    )

    /**
     * Emits from a new coroutine so callers need not be suspending.
     */
    private fun emitToast(message: String) {
        viewModelScope.launch {
            eventChannel.emit(UiEvent.Toast(message))
        }
    }

    /**
     * hasUpdated tells the screen whether the server accepted an edit.
     */
    private fun finishPage(hasUpdated: Boolean) {
        viewModelScope.launch {
            eventChannel.emit(UiEvent.FinishPage(hasUpdated))
        }
    }

    /**
     * Until this runs, artworkId is empty and the starting values are empty, so submit would
     * compare against nothing.
     */
    fun bindArtwork(
        artworkId: String,
        artworkCover: Media,
        artworkTags: List<ArtworkTag>,
        linkedProduct: ArtworkNavigator.SelectedLinkedProduct?,
        fromScene: TagSelectorScene,
    ) {
        this.artworkId = artworkId
        this.artworkCover = artworkCover
        this.artworkTagsState.value = artworkTags
        this.linkedProductState.value = linkedProduct
        this.fromScene = fromScene

        // Remember the initial values so submit() can tell what changed
        this.initialTags = artworkTags
        this.linkedProduct = linkedProduct
    }

    fun setArtworkTags(tags: List<ArtworkTag>) {
        artworkTagsState.value = tags
    }

    fun setLinkedProduct(product: ArtworkNavigator.SelectedLinkedProduct?) {
        linkedProductState.value = product
    }

    fun clearLinkedProduct() {
        linkedProductState.value = null
    }

    fun submit() {
        // Plain list equality, so a reordered list with the same tags also counts as a change.
        val tagsChanged = artworkTagsState.value != initialTags
        // Compared by id only: starting id "5" cleared to null gives null != "5", a change;
        // picking another product whose id is also "5" counts as unchanged.
        val linkedProductChanged = linkedProductState.value?.id != linkedProduct?.id
        val shouldUpdateLinkedProduct = linkedProductChanged
        // Nothing changed, so the page closes with hasUpdated false and no request is sent.
        if (!tagsChanged && !linkedProductChanged) {
            finishPage(false)
            return
        }
        viewModelScope.launch {
            // Set inside the coroutine, so it becomes true only once the launched work starts.
            submittingState.value = true
            val result = ArtworkLabelApi.editTag(
                artworkId = artworkId,
                tagIds = artworkTagsState.value.map { it.id },
                // The linked product id is only sent when it was changed; a removed link is sent
                // as an empty id, since null means unchanged
                linkProductId = if (shouldUpdateLinkedProduct) {
                    linkedProductState.value?.id ?: ""
                } else {
                    null
                },
            )
            // Success closes the page as updated; an AlertResult keeps the page open and shows its
            // message.
            when (result) {
                is OkResponse -> finishPage(true)
                is AlertResult -> emitToast(result.message)
            }
            // Reset after either outcome so the screen can submit again.
            submittingState.value = false
        }
    }

    /**
     * Events the screen consumes once from eventChannel, unlike the Compose states above.
     */
    interface UiEvent {
        data class FinishPage(val hasUpdated: Boolean) : UiEvent
        data class Toast(val message: String) : UiEvent
    }
}
