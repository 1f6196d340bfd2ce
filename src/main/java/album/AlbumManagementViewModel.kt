/*
 * Holds the Compose-observable state for a character card's album management screen and runs its
 * network calls. loadAlbumAndParam fetches the card detail and the color parameters together, and
 * marks the page loaded only when both succeed. refreshPage fetches only the detail again, and
 * createAlbum posts a new album and then starts a refresh. launchArgs must be set before loading
 * or refreshing, because both read its card id with a non-null assertion. Results go into
 * PageState, while ActionFlags hold busy and dialog flags.
 */
package album

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.character.album.CharacterCardApi
import app.common.showToast
import app.loadable.LoadState
import app.network.AlertResult
import app.network.ApiResponse2
import app.network.FailureResult
import app.network.OkResponse
import app.route.CharacterCardNavigator
import com.netease.huajia.character_card.model.CharacterCardColorParam
import com.netease.huajia.character_card.model.CharacterCardDetailPayload
import com.netease.huajia.character_card.model.CharacterCardParamsPayload
import com.netease.huajia.character_card.ui.album.AlbumImageBaseOperationState
import com.netease.huajia.character_card_base.model.AlbumType
import com.netease.huajia.character_card_base.model.CharacterCardAlbum
import com.netease.huajia.character_card_base.model.CharacterCardDetail
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import com.netease.huajia.R

class AlbumManagementViewModel : ViewModel() {
    var launchArgs: CharacterCardNavigator.CharacterCardAlbumManagementArgs? = null
    val pageState = PageState()
    val actionFlags = ActionFlags()
    var selectedAlbumType: AlbumType? = null
    /**
     * The selector's loading callback writes actionFlags.selecting, the same flag createAlbum
     * raises, so both operations drive one busy indicator.
     */
    val albumSelector =
        AlbumImageBaseOperationState(
            showLoading = { isSelecting -> setSelectingFlag(isSelecting) }
        )

    private fun setSelectingFlag(selecting: Boolean) {
        actionFlags.selecting.value = selecting
    }

    private fun setColorParams(paramPayload: CharacterCardParamsPayload) {
        pageState.colorParams.value = paramPayload.colors ?: emptyList()
    }

    fun createAlbum(
        param: CharacterCardColorParam?,
        type: AlbumType?,
        context: Context,
        name: String,
    ) {
        // A null color, a null type or missing launch args returns with no feedback; only an empty
        // name is reported to the user with a toast.
        if (param == null || type == null) return
        val characterCardId = launchArgs?.characterCardId ?: return
        if (name.isEmpty()) {
            showToast(context, context.getString(R.string.album_name_empty))
            return
        }
        viewModelScope.launch {
            // Raised for the whole request and cleared after the when, on both the success branch
            // and the alert branch.
            actionFlags.selecting.value = true
            when (
                val result =
                    CharacterCardApi.addAlbum(
                        characterCardId = characterCardId,
                        name = name,
                        desc = null,
                        albumType = type,
                        colorId = param.id,
                    )
            ) {
                is OkResponse -> {
                    showToast(context, context.getString(R.string.album_create_success))
                    // refreshPage launches its own coroutine, so selecting is cleared without
                    // waiting for the refreshed detail to arrive.
                    refreshPage(context = context)
                }

                is AlertResult -> {
                    showToast(context, result.message)
                }
            }
            actionFlags.selecting.value = false
        }
    }

    /**
     * Suspends and so needs a caller-supplied scope; coroutineScope runs both requests at once and
     * cancels the sibling if either throws.
     */
    suspend fun loadAlbumAndParam() {
        val (albumResult, paramResult) =
            coroutineScope {
                val albumDeferred =
                    async {
                        CharacterCardApi.getCharacterDetail(launchArgs!!.characterCardId)
                    }
                val paramDeferred = async { CharacterCardApi.getCharacterParams() }
                albumDeferred.await() to paramDeferred.await()
            }
        // Both responses must succeed: a good detail with a failed params call still ends in the
        // retryable error state, and neither result is stored.
        if (albumResult is OkResponse && paramResult is OkResponse) {
            setColorParams(paramResult.data!!)
            setAlbumDetail(albumResult.data!!)
            pageState.loadState.value = LoadState.LOADED
        } else {
            pageState.loadState.value = LoadState.ERROR_CAN_BE_RETRIED
            // The detail's alert message takes precedence. If both calls fail, the detail's
            // message is shown; if only params fails, its message is shown.
            pageState.errorMessage.value =
                if (albumResult is AlertResult) {
                    albumResult.message
                } else {
                    paramResult.message
                }
        }
    }

    /**
     * Uses pageState.refreshing, not actionFlags.refreshing, and keeps the current detail if the
     * call returns an alert.
     */
    fun refreshPage(context: Context) {
        viewModelScope.launch {
            pageState.refreshing.value = true
            when (
                val result =
                    CharacterCardApi.getCharacterDetail(launchArgs!!.characterCardId)
            ) {
                is OkResponse -> {
                    setAlbumDetail(result.data!!)
                }

                is AlertResult -> {
                    showToast(context, result.message)
                }
            }
            pageState.refreshing.value = false
        }
    }

    fun setAlbumDetail(albumResult: CharacterCardDetailPayload) {
        pageState.albumDetail.value = albumResult
    }

    /**
     * Each flag is Compose state, so readers recompose when it changes; in this class only
     * selecting is written.
     */
    class ActionFlags {
        val creating = mutableStateOf(false)
        val refreshing = mutableStateOf(false)
        val selecting = mutableStateOf(false)
        val albumPickerVisible = mutableStateOf(false)
        val namingDialogVisible = mutableStateOf(false)
    }

    class PageState {
        val loadState = mutableStateOf(LoadState.LOADING)
        val errorMessage = mutableStateOf("")
        val refreshing = mutableStateOf(false)
        val colorParams = mutableStateOf<List<CharacterCardColorParam>>(emptyList())
        val albumDetail = mutableStateOf<CharacterCardDetailPayload?>(null)
        /**
         * Computed on each read from albumDetail, so it always matches the stored payload; a null
         * payload or a null album list gives an empty list.
         */
        val albums: List<CharacterCardAlbum>
            get() = albumDetail.value?.albums.orEmpty()

        val detail: CharacterCardDetail?
            get() = albumDetail.value?.detail
    }
}
