/*
 * Holds the artwork results of an image search as Compose state, extending SearchStateBase.
 * searchArtworks turns the response artworks into item states and marks the state loaded, or on an
 * alert records a retryable error with its message. clear drops the list after the base reset.
 */
package app.search.viewmodel

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import app.artworks.upload.ArtworkItem
import app.artworks.upload.toItemStates
import app.loadable.LoadState
import app.network.AlertResult
import app.network.OkResponse
import searchpicture.ImageSearchApi

class ArtworkSearchState : SearchStateBase() {
    var artworks by mutableStateOf<List<ArtworkItem>?>(null)

    override fun clear() {
        super.clear()
        artworks = null
    }

    suspend fun searchArtworks(imageUrl: String) {
        when (val result = ImageSearchApi.searchArtwork(imageUrl)) {
            is OkResponse -> {
                artworks = result.data?.artworks.toItemStates(null)
                loadState.value = LoadState.LOADED
            }
            is AlertResult -> {
                loadState.value = LoadState.ERROR_CAN_BE_RETRIED
                errorMessage.value = result.message
            }
        }
    }
}
