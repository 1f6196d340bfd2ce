/*
 * Loads one character card's albums and sends a new album order for it to the server.
 * initLaunchArgs must run before loadAlbum or updateAlbumListSort, because both read launchArgs
 * with !!. albums holds the order the server last returned or accepted. albumList is an editable
 * copy whose order is sent on reorder. A successful reorder copies albumList back into albums and
 * sets sortSucceeded.
 */
package album

import android.content.Context
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.character.album.CharacterCardApi
import com.netease.huajia.character_card.model.CharacterCardDetailPayload
import com.netease.huajia.character_card.ui.CharacterCardAlbumSortActivity.CharacterCardAlbumSortArgs
import com.netease.huajia.character_card_base.model.CharacterCardAlbum
import kotlinx.coroutines.launch
import app.loadable.LoadState
import app.network.AlertResult
import app.network.ApiResponse2
import app.network.FailureResult
import app.network.OkResponse
import app.common.showToast

class CharacterCardAlbumSortViewModel : ViewModel() {

    var launchArgs: CharacterCardAlbumSortArgs? = null
        private set

    val loadState = mutableStateOf(LoadState.LOADING)
    val loadErrMsg = mutableStateOf("")
    val albums = mutableStateOf<List<CharacterCardAlbum>>(emptyList())
    val albumList = mutableStateListOf<CharacterCardAlbum>()
    val sortSucceeded = mutableStateOf(false)

    val editEnabled = mutableStateOf(false)
    val isSorting = mutableStateOf(false)

    fun initLaunchArgs(launchArgs: CharacterCardAlbumSortArgs) {
        this.launchArgs = launchArgs
    }

    fun loadAlbum() {
        viewModelScope.launch {
            // Only OkResponse and AlertResult are handled; any other result leaves loadState and
            // loadErrMsg as they were.
            when (val r = CharacterCardApi.getCharacterDetail(launchArgs!!.characterCardId)) {
                is OkResponse -> {
                    // The payload is asserted non-null, so an OkResponse without data throws
                    // inside the coroutine.
                    applyDetailPayload(r.data!!)
                    loadState.value = LoadState.LOADED
                }

                is AlertResult -> {
                    loadState.value = LoadState.ERROR_CAN_BE_RETRIED
                    loadErrMsg.value = r.message
                }
            }
        }
    }

    fun updateAlbumListSort(context: Context) {
        // isSorting is set before the request starts and cleared after either handled outcome.
        isSorting.value = true
        viewModelScope.launch {
            // Album ids are sent in albumList's current order.
            val r = CharacterCardApi.reorderAlbums(launchArgs!!.characterCardId, albumList.map { it.id })
            when (r) {
                is OkResponse -> {
                    // A snapshot copy is taken so that later changes to albumList do not alter the
                    // confirmed order.
                    albums.value = albumList.toList()
                    sortSucceeded.value = true
                }

                is AlertResult -> {
                    // On an alert, albumList keeps the user's new order while albums keeps the old
                    // one.
                    showToast(context, r.message)
                }
            }
            isSorting.value = false
        }
    }

    private fun applyDetailPayload(data: CharacterCardDetailPayload) {
        // A null album list becomes empty, and albumList is cleared first so a reload does not
        // duplicate entries.
        albums.value = data.albums ?: emptyList()
        albumList.clear()
        albumList.addAll(albums.value)
    }
}
