/*
 * Holds a character card form as Compose state and submits it to CharacterCardApi, either as a new
 * card or as an edit of an existing one. loadDetail fills the fields from an existing card and
 * switches submission to edit mode. loadParamConfig fetches the visibility options, common labels,
 * setting limits and default tags, and it reads what loadDetail stored, so loadDetail has to run
 * first for the card's visibility to be preselected and for default tags to be skipped. The tag
 * methods edit the tags list in place; the route methods and a successful submit emit one-off
 * events on the events flow, while event tracks which tag dialog is open. submitCharacterCard
 * validates the form, uploads local cover images, then publishes or edits the card.
 */
package album

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.common.showToast
import app.character.album.CharacterCardApi
import app.ext2.awaitIo as runInBackground
import app.loadable.LoadState
import app.media.picker.AppMediaPicker
import app.media2.MediaManagement as MediaSelection
import app.network.AlertResult
import app.network.OkResponse
import app.util2.AppContext
import character.CardVisibility
import app.characterCard.CoverImage as BaseMessageData
import app.characterCard.CharacterCardCustomFields
import com.netease.huajia.character_card.model.CharacterCardSettingConfig
import com.netease.huajia.character_card.model.CharacterCardVisibilityOption
import com.netease.huajia.character_card.model.PublishCharacterPayloads
import com.netease.huajia.character_card_base.model.CharacterCardDetail
import com.netease.huajia.character_card_base.model.CharacterTag
import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.media_manager.network.UploadException
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.launch
import media.download.FileUploadUtil
import com.netease.huajia.R

class CharacterCardPublishViewModel: ViewModel() {

    companion object

    var loadState by mutableStateOf(LoadState.LOADING)

    var errorMessage by mutableStateOf("")

    /**
     * Null while publishing a new card; once set by loadDetail, submit calls editCharacter and
     * loadParamConfig adds no default tags.
     */
    private var editingDetail: CharacterCardDetail? = null


    fun hasEditingDetail(): Boolean {
        return editingDetail != null
    }

    val progressShown = mutableStateOf(false)

    /** The cover's source sheet (album or bought artworks), opened by the cover adder's add cell. */
    val coverPickerVisible = mutableStateOf(false)

    val nameInput = mutableStateOf("")

    val descriptionInput = mutableStateOf("")

    var intro by mutableStateOf<String?>(null)

    private var cover: Media? = null

    val coverImages = mutableStateListOf<BaseMessageData>()

    var ageText by mutableStateOf("")

    var labels by mutableStateOf<List<String>>(emptyList())

    var settingConfig by mutableStateOf<CharacterCardSettingConfig>(CharacterCardSettingConfig.DEFAULT)

    var visibilityOptions by mutableStateOf<List<CharacterCardVisibilityOption>>(emptyList())

    var selectedVisibility by mutableStateOf<CharacterCardVisibilityOption?>(null)

    private var category: CardVisibility? = null

    val tags = mutableStateListOf<CharacterTag>()

    val submitEnabled = mutableStateOf(false)

    var isSavingFlag by mutableStateOf(false)

    var hasChanges by mutableStateOf(false)

    /**
     * Tracks which tag dialog is open and changes only through requestClose, requestAddTag and
     * requestEditTag.
     */
    var event by mutableStateOf<EditMode>(EditMode.HiddenMode)
        private set

    /**
     * With no subscriber, emitted events are not kept. If a subscriber falls behind by more than
     * five events, the oldest is dropped, so emit never suspends.
     */
    val events = MutableSharedFlow<CharacterCardPublishEvent>(extraBufferCapacity = 5, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    private fun showProgress(shown: Boolean) {
        progressShown.value = shown
    }

    private fun toast(message: String?) {
        showToast(AppContext.appContext, message.orEmpty())
    }

    suspend fun loadParamConfig() {
        loadState = LoadState.LOADING
        when (val it = CharacterCardApi.getCharacterParams()) {
            is OkResponse -> {
                val data = it.data!!
                visibilityOptions = data.publicTypes ?: emptyList()
                // If the loaded card's category id is 2, the option whose value is "2" is chosen;
                // without a category, the first option marked default is chosen. No match leaves
                // null, which blocks submit only when options exist.
                selectedVisibility = visibilityOptions.firstOrNull { o ->
                    category?.let { category ->
                        category.id.toString() == o.value
                    } ?: (o.default == true)
                }
                labels = data.commonTags ?: emptyList()
                settingConfig = data.settingConfig ?: CharacterCardSettingConfig.DEFAULT
                // Default tags go only to a new card that has no tags yet, so a retried load does
                // not add them twice.
                if (!hasEditingDetail() && tags.isEmpty()) {
                    data.defaultTags?.forEach {
                        tags.add(CharacterTag(name = it, description = null))
                    }
                }
                loadState = LoadState.LOADED
            }
            is AlertResult -> {
                errorMessage = it.message
                loadState = LoadState.ERROR_CAN_BE_RETRIED
            }
        }

    }

    fun moveTag(fromIndex: Int, toIndex: Int) {
        if (fromIndex < 0 || fromIndex >= tags.size || toIndex < 0 || toIndex >= tags.size) {
            return
        }
        // The item is removed before it is inserted, so toIndex counts in the shortened list.
        // Moving index 0 to 2 turns [a, b, c] into [b, c, a].
        tags.add(toIndex, tags.removeAt(fromIndex))
    }

    fun removeTag(index: Int) {
        if (index < 0 || index >= tags.size) return
        tags.removeAt(index)
    }

    fun routeCoverImagesViewer(target: Int) {
        viewModelScope.launch {
            events.emit(CharacterCardPublishEvent.OpenImageViewer("event_page_image_viewer_cover", target))
        }
    }

    fun routePickCoverImages() {
        viewModelScope.launch {
            events.emit(CharacterCardPublishEvent.OpenPicker("event_page_picker_cover_image_from_album"))
        }
    }


    fun requestClose() {
        event = EditMode.HiddenMode
    }

    fun requestAddTag() {
        event = EditMode.AddingMode
    }

    fun requestEditTag(index: Int) {
        event = EditMode.EditingMode(index)
    }

    suspend fun submitCharacterCard(context: Context) {
        // The progress indicator is shown before validation, so each early return has to hide it
        // again.
        showProgress(true)
        if (nameInput.value.isEmpty()) {
            toast(AppContext.appContext.getString(R.string.character_card_name_empty))
            showProgress(false)
            return
        }
        if (coverImages.isEmpty()) {
            toast(AppContext.appContext.getString(R.string.character_card_cover_empty))
            showProgress(false)
            return
        }
        if (visibilityOptions.isNotEmpty() && selectedVisibility == null) {
            toast(context.getString(R.string.character_card_visibility_unselected))
            showProgress(false)
            return
        }
        try {
            // Upload every cover image that is still only available locally
            runInBackground {
                coverImages.forEach { image ->
                    image.media.localMedia?.let { local ->
                        val compressed = AppMediaPicker.compressLocalMediaIfNeed(local, image.media.isOriginSelected)
                        val result = FileUploadUtil.uploadFile(
                            localMedia = compressed,
                            uploadParams = CharacterCardUploadConfig.uploadScene
                        )
                        image.media.localMedia = null
                        image.media.media = result
                    }
                }
            }
        } catch (e: UploadException) {
            e.printStackTrace()
            toast(e.message)
            showProgress(false)
            return
        }
        // Turns the option's string value into a CardVisibility by id; a non-numeric or unknown
        // value gives null.
        val visibility =
            selectedVisibility?.value?.toIntOrNull()?.let { CardVisibility.values().firstOrNull { v -> v.id == it } }
        // Text that is not a number gives null.
        val age = ageText.toIntOrNull()
        // The height field receives the number parsed from ageText, which loadDetail fills from
        // the card's bodyHeight.
        val customFields = CharacterCardCustomFields(
            birthday = intro,
            height = age,
            tags = tags.toList()
        )
        // Only the first cover image is sent, in both branches.
        val result = if (!hasEditingDetail()) {
            CharacterCardApi.publishCharacter(
                title = nameInput.value,
                description = descriptionInput.value,
                coverImage = coverImages[0].imageUpload!!,
                visibility = visibility,
                customFields = customFields
            )
        }
        else {
            CharacterCardApi.editCharacter(
                characterId = editingDetail!!.id,
                title = nameInput.value,
                description = descriptionInput.value,
                coverImage = coverImages[0].imageUpload,
                visibility = visibility,
                customFields = customFields,
            )
        }
        when (result) {
            is OkResponse<*> -> {
                toast(AppContext.appContext.getString(R.string.character_card_submit_success))
                // Only the publish payload carries an id, so an edit emits Finish(null).
                val id = if (!hasEditingDetail()) {
                    (result.data as PublishCharacterPayloads).id
                } else null
                events.emit(CharacterCardPublishEvent.Finish(id))
            }

            is AlertResult<*> -> {
                toast(result.message)
            }
        }
        // Reached after either result, so the indicator closes after a failed call as well.
        showProgress(false)
    }

    fun renameTag(index: Int, name: String) {
        if (index < 0 || index >= tags.size) return
        val tag = tags[index]
        tags[index] = tag.copy(name = name)
    }

    fun setTagValue(index: Int, value: String) {
        if (index < 0 || index >= tags.size) return
        val tag = tags[index]
        tags[index] = tag.copy(description = value)
    }

    fun addTag(context: Context, name: String, description: String) {
        // With a limit of 5 and five tags, a sixth is refused and the toast shows the limit.
        if (tags.size >= settingConfig.tagLimit) {
            toast(context.getString(R.string.character_card_tag_limit, settingConfig.tagLimit))
            return
        }
        // A name that is already in the list is ignored without a message; renameTag has no such
        // check.
        if (tags.any { it.name == name }) {
            return
        }
        tags.add(CharacterTag(name = name, description = description))
    }

    /**
     * Puts the card's cover into coverImages as already-uploaded media, so submit does not upload
     * it again.
     */
    fun loadDetail(detail: CharacterCardDetail) {
        editingDetail = detail
        nameInput.value = detail.name
        descriptionInput.value = detail.description ?: ""
        cover = detail.cover
        coverImages.add(BaseMessageData(mediaSelection = MediaSelection(
            media = detail.cover
        ), null))
        category = detail.visibility
        intro = detail.birthday
        ageText = detail.bodyHeight?.toString() ?: ""
        // Replaces the tags with the card's tags; if the card has none, the list stays empty.
        tags.clear()
        detail.tags?.let {
            tags.addAll(it)
        }
    }

}
