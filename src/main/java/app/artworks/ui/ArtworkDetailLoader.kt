package app.artworks.ui

import app.artwork.viewer.ArtworkDetailViewModel

class ArtworkDetailLoader(
    private val viewModel: ArtworkDetailViewModel,
    private val artworkId: String
) {
    suspend fun invokeSuspend() {
        // Comments are always requested along with the detail, so one load fills the whole detail
        // page.
        viewModel.loadArtworkDetail(artworkId, isInit = true)
    }
}
