/*
 * Asks the view model to flip an artwork's like state by sending the opposite of the held liked
 * flag.
 */
package app.artworks.ui

import app.artwork.viewer.ArtworkDetailViewModel
import com.netease.huajia.artworks.model.ArtworkDetailPayload

class ArtworkVisibilityCoroutine(
    private val viewModel: ArtworkDetailViewModel,
    private val artwork: ArtworkDetailPayload.Artwork,
    private val liked: Boolean
) {
    suspend fun invokeSuspend() {
        // A held liked value of true sends false.
        viewModel.likeArtwork(artwork.id, !liked)
    }
}
