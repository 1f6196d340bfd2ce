/*
 * Turns view-model events into activity actions. Toast events show a message directly. Edit-tag
 * events are converted into tag editor arguments and launched through the activity's
 * editTagLauncher, whose result later comes back through DeleteResultCallback.
 */
package com.netease.huajia.artworks.ui

import com.netease.huajia.artworks.model.ArtworkDetailPayload
import com.netease.huajia.media_manager.model.Media
import kotlinx.coroutines.flow.FlowCollector
import app.common.showToast
import app.route.ArtworkNavigator
import app.route.TagSelectorScene
import app.artwork.viewer.ArtworkDetailViewModel

class EventCollector(
    private val activity: ArtworkDetailActivity
) : FlowCollector<ArtworkDetailViewModel.ViewEvent> {

    override suspend fun emit(value: ArtworkDetailViewModel.ViewEvent) {
        when (value) {
            is ArtworkDetailViewModel.ViewEvent.Toast -> activity.showToast(value.message)
            is ArtworkDetailViewModel.ViewEvent.RouteToEditTagPage -> routeTo(value.artwork)
        }
    }

    private fun routeTo(artwork: ArtworkDetailPayload.Artwork) {
        // The Media value is built from the artwork's URL and image size so the editor can display
        // it. A null tag list is sent as an empty list.
        val display = Media(
            artwork.url,
            fileExtension = artwork.fileExtension,
            imageHeight = artwork.imageHeight,
            imageWidth = artwork.imageWidth,
        )
        activity.editTagLauncher.launch(
            ArtworkNavigator.EditArtworkTagArgs(
                artwork.id,
                display,
                artwork.tags ?: emptyList(),
                TagSelectorScene.SINGLE_ARTWORK_TAG_EDIT
            )
        )
    }
}
