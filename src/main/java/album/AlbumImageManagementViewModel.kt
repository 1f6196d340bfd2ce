/*
 * Holds the editable image list and selection state for managing one album's images, all as
 * Compose snapshot state so that UI reading the getters recomposes on change. initialize seeds the
 * list from the launch arguments once, and callers then reorder or prune it and toggle modes
 * through the setters. Each of the three network actions sets loading, calls CharacterCardApi in
 * viewModelScope, shows a toast for the OkResponse or AlertResult outcome, and then clears
 * loading. Deleting works from the selected id set, while moving works from the selected Media
 * set, so the two selections are kept separately.
 */
package album

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.character.album.CharacterCardApi
import app.common.showToast
import app.network.AlertResult
import app.network.OkResponse
import com.netease.huajia.R
import com.netease.huajia.character_card.ui.album.CharacterCardAlbumImageManagementActivity.ManagementArgs
import com.netease.huajia.media_manager.model.Media
import common.CommonStrings
import kotlinx.coroutines.launch

class AlbumImageManagementViewModel : ViewModel() {

    /**
     * Working copy of the album's images. getImages hands out this same list, so reorders made
     * through it are what submitSortedImages and deleteImages send.
     */
    private val images = mutableStateListOf<Media>()

    /**
     * Set only by the first initialize call. getLaunchArgs and every action read it, so calling
     * them before initialize throws UninitializedPropertyAccessException.
     */
    private lateinit var launchArgs: ManagementArgs

    private var loadingState by mutableStateOf(false)

    private var sortEnabledState by mutableStateOf(false)

    private var deleteEnabledState by mutableStateOf(false)

    private var sortSavedState by mutableStateOf(false)

    /**
     * Selected Media used by moveImagesToOtherAlbum. It is replaced as a whole rather than
     * mutated, so the state change is observed.
     */
    private var selectedImagesState: Set<Media> by mutableStateOf(emptySet())

    /**
     * Selected ids used by deleteImages, maintained independently of selectedImagesState.
     */
    private var selectedIdsState: Set<String> by mutableStateOf(emptySet())

    fun getSelectedIds(): Set<String> {
        return selectedIdsState
    }

    fun setSelectedIds(ids: Set<String>) {
        selectedIdsState = ids
    }

    fun getImages(): SnapshotStateList<Media> {
        return images
    }

    fun getLaunchArgs(): ManagementArgs {
        return launchArgs
    }

    fun getSelectedImages(): Set<Media> {
        return selectedImagesState
    }

    fun isLoading(): Boolean {
        return loadingState
    }

    fun isSortEnabled(): Boolean {
        return sortEnabledState
    }

    fun isDeleteEnabled(): Boolean {
        return deleteEnabledState
    }

    fun isSortSaved(): Boolean {
        return sortSavedState
    }

    fun initialize(launchArgs: ManagementArgs) {
        // Later calls return here, so edits already made to images are not overwritten by the
        // launch list.
        if (this::launchArgs.isInitialized) return
        this.launchArgs = launchArgs
        images.clear()
        images.addAll(launchArgs.currentAlbumImages)
    }

    fun setSortEnabled(isSortEnabled: Boolean) {
        sortEnabledState = isSortEnabled
    }

    fun setDeleteEnabled(isDeleteEnabled: Boolean) {
        deleteEnabledState = isDeleteEnabled
    }

    fun setSortSaved(isSortSaved: Boolean) {
        sortSavedState = isSortSaved
    }

    fun hasUnsavedChanges(): Boolean {
        // Uses list equality with the launch images, so a pure reorder counts as a change, and
        // restoring the original order counts as none.
        return getLaunchArgs().currentAlbumImages != images
    }

    fun selectImages(images: List<Media>) {
        // Copies into a new set so that assigning it replaces the state value, because mutating
        // the held set in place would not be observed. Adding an image that is already selected
        // leaves the set unchanged.
        val mutable = getSelectedImages().toMutableSet()
        mutable.addAll(images)
        setSelectedImages(mutable)
    }

    fun deselectImages(images: List<Media>) {
        val mutable = getSelectedImages().toMutableSet()
        mutable.removeAll(images.toSet())
        setSelectedImages(mutable)
    }

    fun clearSelection() {
        setSelectedImages(emptySet())
    }

    private fun setSelectedImages(images: Set<Media>) {
        selectedImagesState = images
    }

    fun setLoading(isLoading: Boolean) {
        loadingState = isLoading
    }

    fun submitSortedImages(context: Context) {
        setLoading(true)
        this.viewModelScope.launch {
            // Sends the whole current list, in its current order, as the album's images.
            val result = CharacterCardApi.setAlbumImages(getLaunchArgs().currentAlbumId, images)
            when (result) {
                is OkResponse -> {
                    setSortSaved(true)
                    context.showToast(
                        context.getString(R.string.save_success)
                    )
                }

                is AlertResult -> {
                    context.showToast(
                        result.message
                    )
                }
            }
            // Reached after either outcome branch, so loading ends whether the save succeeded or
            // an alert was shown.
            setLoading(false)
        }
    }

    fun deleteImages(context: Context, onSuccess: () -> Unit) {
        setLoading(true)
        this.viewModelScope.launch {
            // Sends the current list together with the selected ids to remove. On success only the
            // id selection is cleared here, and onSuccess runs after the toast.
            when (val result = CharacterCardApi.replaceAlbumImages(
                getLaunchArgs().currentAlbumId,
                images,
                getSelectedIds().toList()
            )) {
                is OkResponse -> {
                    setSelectedIds(emptySet())
                    context.showToast(
                        context.getString(R.string.delete_success)
                    )
                    onSuccess()
                }

                is AlertResult -> {
                    context.showToast(
                        result.message
                    )
                }
            }
            setLoading(false)
        }
    }

    fun moveImagesToOtherAlbum(
        context: Context,
        targetAlbumId: String,
        onSuccess: () -> Unit,
    ) {
        setLoading(true)
        this.viewModelScope.launch {
            when (val result = CharacterCardApi.moveAlbumImages(
                targetAlbumId,
                getSelectedImages().map { it.id ?: "" },
            )) {
                is OkResponse -> {
                    // Must run before clearSelection, since it removes exactly the images that are
                    // still selected. For example, selecting 2 of 5 images leaves 3.
                    images.removeAll(getSelectedImages())
                    clearSelection()
                    context.showToast(
                        context.getString(R.string.move_success)
                    )
                    onSuccess()
                }

                is AlertResult -> {
                    context.showToast(
                        result.message
                    )
                }
            }
            setLoading(false)
        }
    }
}
