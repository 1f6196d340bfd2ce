/*
 * Owns the picture search screen state and one result state per search type.
 * uploadCurrentSearchPicture uploads the chosen local image in the view model scope with private
 * image-search options. It writes the uploaded media back into the current selection, then flags
 * all three result states as loading and clears their old results. An UploadException is printed
 * and shown as a toast. The companion exposes the upload options and the allowed JPEG and PNG
 * formats.
 */
package app.search.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.common.showToast
import app.media2.MediaManagement as MediaSelection
import app.media2.UploadScene
import app.media3.FileType
import com.netease.huajia.media_manager.network.UploadException
import kotlinx.coroutines.launch
import media.download.FileUploadUtil
import upload.UploadParams

class SearchPictureViewModel : ViewModel() {
    val searchState = SearchPictureState()
    val productState = ProductSearchState()
    val artworkState = ArtworkSearchState()
    val artistState = ArtistSearchState()

    var showPreview = false
    var uploading = false

    fun uploadCurrentSearchPicture(
        mediaManagement: MediaSelection,
        context: Context
    ) {
        // Without a local file there is nothing to upload, so no coroutine is started.
        if (mediaManagement.localMedia == null) return

        viewModelScope.launch {
            try {
                val uploadRes = FileUploadUtil.uploadFile(
                    mediaManagement.localMedia!!,
                    uploadParams = uploadOptions,
                )
                searchState.mediaManagement.value = searchState.mediaManagement.value?.copy(media = uploadRes)
                productState.isLoading = true
                artworkState.isLoading = true
                artistState.isLoading = true

                productState.clear()
                artistState.clear()
                artworkState.clear()

            } catch (ue: UploadException) {
                ue.printStackTrace()
                context.showToast(ue.message)
            }

        }
    }

    companion object {

        private val UPLOAD_OPTIONS = UploadParams(isPrivate = true, isImage = true, scene = UploadScene.SEARCH_IMAGE)
        val uploadOptions get() = UPLOAD_OPTIONS

        private val ALLOWED_FORMATS = listOf(FileType.JPEG, FileType.PNG)

        val allowedFormats get() = ALLOWED_FORMATS

    }

}
