package app.artworks.ui

import app.artwork.viewer.ArtworkDetailViewModel

class ArtworkDetailLoader(
    private val viewModel: ArtworkDetailViewModel,
    private val artworkId: String
) {
    suspend fun invokeSuspend() {
        // A page's first load: it moves the page out of LOADING (loadArtworkDetail takes no comments flag).
        viewModel.loadArtworkDetail(artworkId, isInit = true)
    }
}
