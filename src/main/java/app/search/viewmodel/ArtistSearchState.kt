/*
 * Holds the artist results of an image search as Compose state, on top of the load and error state
 * from SearchStateBase. searchArtists makes one API call. A success stores the artists and marks
 * the state loaded, while an alert marks a retryable error and stores its message.
 */
package app.search.viewmodel

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import app.loadable.LoadState
import app.network.AlertResult
import app.network.OkResponse
import com.netease.huajia.artists.model.Artist
import searchpicture.ImageSearchApi

// --- 搜索页面状态逻辑 ---

class ArtistSearchState : SearchStateBase() {
    var artists by mutableStateOf<List<Artist>?>(null)

    override fun clear() {
        super.clear()
        artists = null
    }

    suspend fun searchArtists(imageUrl: String) {
        when (val result = ImageSearchApi.searchArtist(imageUrl)) {
            is OkResponse -> {
                artists = result.data!!.artists
                loadState.value = LoadState.LOADED
            }
            is AlertResult -> {
                loadState.value = LoadState.ERROR_CAN_BE_RETRIED
                errorMessage.value = result.message
            }
        }
    }
}
