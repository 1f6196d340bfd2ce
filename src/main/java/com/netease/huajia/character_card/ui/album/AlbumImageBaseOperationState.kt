/*
 * Holds the pending delete-confirmation data as Compose state and sends the album image request,
 * turning a caller-supplied loading indicator on and off around it. On success it runs the
 * caller's callback; on failure it shows the error message as a toast.
 */
package com.netease.huajia.character_card.ui.album

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import app.character.album.CharacterCardApi
import app.common.showToast
import app.network.ApiResponse2
import app.network.FailureResult
import com.netease.huajia.media_manager.model.Media

class AlbumImageBaseOperationState(
    private val showLoading: (isSet: Boolean) -> Unit,
) {
    /**
     * A non-null value means the confirm dialog is shown, and changing it recomposes the block
     * that reads it.
     */
    var dialogData by mutableStateOf<DataToShowConvertFailedDeleteConfirmDialog?>(null)

    suspend fun deleteImages(
        context: Context,
        albumId: String,
        originalImages: List<Media>,
        images: List<Media>,
        onSuccess: () -> Unit,
    ) {
        showLoading(true)
        // Images without an id are sent as empty strings
        val result = CharacterCardApi.replaceAlbumImages(albumId, originalImages, images.map { it.id ?: "" })
        when (result) {
            is ApiResponse2 -> {
                onSuccess()
            }
            is FailureResult -> {
                context.showToast(result.message)
            }
        }
        // This runs after either branch, so the indicator is cleared on success and on failure
        // alike.
        showLoading(false)
    }

    data class DataToShowConvertFailedDeleteConfirmDialog(
        val albumId: String,
        val originalImages: List<Media>,
        val imageConfirmToDelete: Media,
        val onDeleteSuccess: () -> Unit
    )
}
