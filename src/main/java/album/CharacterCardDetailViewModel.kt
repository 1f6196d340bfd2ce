/*
 * Backs a character card detail screen by holding one Compose state object that every setter
 * replaces with a modified copy. Detail results from CharacterCardApi pass through applyDetail,
 * which stores the payload and mirrors its like status into CharacterCardRepository. Album
 * creation, deletion, likes and refreshes run against state.characterCardId, so loadDetail must
 * set it before initDetail or refreshDetailData run. One-shot text and navigation events go out
 * through two shared flows with no replay, so the screen must be collecting to receive them.
 */
package album

import com.netease.huajia.character_card.ui.album.CharacterCardAlbumDetailActivity

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.common.showToast
import app.loadable.LoadState
import app.network.AlertResult
import app.network.ApiResponse2
import app.network.FailureResult
import app.network.MiscError
import app.network.OkResponse
import app.repository2.LoginManager
import app.character.album.CharacterCardApi
import app.route.ImageViewerLauncher.ImageData
import character.card.ui.CardTab
import characterCard.CharacterCardRepository
import com.netease.huajia.R
import com.netease.huajia.character_card.model.CharacterCardColorParam
import com.netease.huajia.character_card.model.CharacterCardDetailPayload
import com.netease.huajia.character_card.ui.album.AlbumImageBaseOperationState
import com.netease.huajia.character_card_base.model.AlbumType
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

class CharacterCardDetailViewModel : ViewModel() {

    companion object

    /**
     * Null until loadDetail builds it; the private setter keeps loadDetail as the only place that
     * replaces it.
     */
    var detailLoader: CharacterDetailPollingState?=null
        private set
    var albumType: AlbumType? = null

    /**
     * Each setter below reads _state.value at call time, copies it with one or two fields changed
     * and writes the whole object back, so Compose readers of state see one new value per call.
     */
    private val _state = mutableStateOf(CharacterCardDetailUIState())
    val state: CharacterCardDetailUIState get() = _state.value
    fun setState(state: CharacterCardDetailUIState) {
        _state.value = state
    }

    fun setShowDialog(shouldShow: Boolean){
        setState(_state.value.copy(showDeleteDialog = shouldShow))
    }

    fun setShowMenu(shouldShow: Boolean){
        // Toggles the album type picker dialog flag.
        setState(_state.value.copy(showAlbumTypePickerDialog = shouldShow))
    }

    fun setShowLoading(shouldShow: Boolean){
        setState(_state.value.copy(showLoadingDialog = shouldShow))
    }

    fun setLoadState(loadState: LoadState, errMsg: String = ""){
        setState(_state.value.copy(loadableState = loadState, loadableErrMsg = errMsg))
    }

    fun setTab(tab: CardTab){
        setState(_state.value.copy(selectedTab = tab))
    }

    fun setStatusBarHeight(statusBarHeight: Int) {
        setState(_state.value.copy(statusBarHeight = statusBarHeight))
    }

    fun setSwipeRefreshing(isSwipeRefreshing: Boolean) {
        setState(_state.value.copy(isSwipeRefreshing = isSwipeRefreshing))
    }

    /**
     * Lets album image operations drive the shared loading dialog through setShowLoading.
     */
    val showLoadingCallback: AlbumImageBaseOperationState = AlbumImageBaseOperationState { setShowLoading(it)}

    fun isOwner():Boolean{
        // The author uid is null until a detail payload has been applied, so ownership is checked
        // against whatever payload is currently stored.
        return LoginManager.matchesAccount(uid = state.characterCardDetailPayload?.detail?.user?.uid)
    }

    /**
     * Mirrors the like status into the repository's local status; a null liked is stored as false.
     */
    private fun applyDetail(detailPayload: CharacterCardDetailPayload) {
        setState(_state.value.copy(characterCardDetailPayload = detailPayload))
        CharacterCardRepository.updateStatus(
            CharacterCardRepository.CharacterCardLocalStatus(
                id = detailPayload.detail.id,
                liked = detailPayload.liked == true,
                likedCountDescription = detailPayload.likedCountDescription
            )
        )
    }

    fun createAlbum(
        param: CharacterCardColorParam?,
        albumType: AlbumType,
        context: Context,
        name: String
    ) {
        // A null color parameter returns silently, while an empty name shows a toast and skips the
        // request.
        if (param == null) return
        if (name.isEmpty()) {
            val msg = context.getString(R.string.album_name_empty)
            showToast(context, msg)
            return
        }
        viewModelScope.launch {
            setShowLoading(true)
            val res = CharacterCardApi.addAlbum(
                characterCardId = state.characterCardId,
                name = name,
                desc = null,
                albumType = albumType,
                colorId = param.id
            )
            when (res) {
                is ApiResponse2 -> {
                    showToast(context, context.getString(R.string.album_create_success))
                    refreshDetailData()
                }
                is FailureResult -> {
                    // Only ApiResponse2 and FailureResult results are handled, so any other result
                    // type passes without feedback.
                    showToast(context, res.message)
                }
            }
            setShowLoading(false)
        }
    }


    suspend fun deleteCharacterCard() {
        setShowLoading(true)
        // Runs in the caller's coroutine; success only sets isDeleted for the UI to react to, and
        // failure goes to messageChannel instead of a toast.
        when (val res = CharacterCardApi.deleteCharacter(state.characterCardId)) {
            is ApiResponse2 -> {
                setState(_state.value.copy(isDeleted = true))
            }

            is FailureResult -> {
                showMessage(res.message)
            }
        }
        setShowLoading(false)
    }

    fun buildTabItems(context: Context, ): List<ImageData> {
        val detail = _state.value.characterCardDetailPayload?.detail
        return AlbumItemBuilder.buildItems(
            context = context,
            cover = detail?.cover,
            albums = state.albums,
            authorIsMe = isOwner()
        )
    }



    /**
     * The id is stored first because the polling state and the later loads all read
     * state.characterCardId. The onSuccess lambda applies each payload and returns the negation of
     * hasFlaggedMedia().
     */
    fun loadDetail(characterCardId: String) {
        setState(_state.value.copy(characterCardId = characterCardId))
        detailLoader = CharacterDetailPollingState(
            characterId = state.characterCardId,
            onSuccess = { newState ->
                applyDetail(newState)
                !newState.hasFlaggedMedia()
            },
        )
    }

    suspend fun initDetail() {
        // Both requests run in parallel inside coroutineScope, so an exception in one cancels the
        // other and propagates to the caller.
        val (detailRes, paramsRes) = coroutineScope {
            val deferredDetail = async { CharacterCardApi.getCharacterDetail(state.characterCardId) }
            val deferredParams = async { CharacterCardApi.getCharacterParams() }

            deferredDetail.await() to deferredParams.await()
        }
        // The screen becomes LOADED only when both results are OkResponse; the !! assumes an
        // OkResponse carries non-null data.
        if (detailRes is OkResponse && paramsRes is OkResponse) {
            applyDetail(detailRes.data!!)
            setState(_state.value.copy(loadableState = LoadState.LOADED, colorParams = paramsRes.data!!.colors))
        } else {
            if (detailRes is AlertResult){
                // A detail failure takes precedence over a params failure. Deleted or unapproved
                // cards still count as LOADED and show emptyLayoutTip, with colorParams left
                // unset, while other alerts become retryable errors.
                if (isDeletedOrUnapproved(detailRes)) {
                    setState(_state.value.copy(
                        loadableState = LoadState.LOADED,
                        emptyLayoutTip = detailRes.message
                    ))
                }else{
                    setState(_state.value.copy(
                        loadableState = LoadState.ERROR_CAN_BE_RETRIED,
                        loadableErrMsg = detailRes.message
                    ))
                }
                return
            }
            // Reached when the detail result is not an AlertResult; the retryable error uses the
            // params result's message.
            setState(_state.value.copy(
                loadableState = LoadState.ERROR_CAN_BE_RETRIED,
                loadableErrMsg = paramsRes.message
            ))
        }
    }

    private fun isDeletedOrUnapproved(result: AlertResult<CharacterCardDetailPayload>): Boolean {
        // Only a MiscError whose extra is one of the two listed strings counts. For example, extra
        // "character_setting_deleted" gives true, and any other AlertResult gives false.
        if (result is MiscError) {
            val extra = result.extra
            if (extra is String && extra in listOf("character_setting_deleted", "character_setting_not_approved")) {
                return true
            }

        }
        return false
    }

    suspend fun showMessage(msg: String) {
        // With no replay, a message emitted while nothing is collecting is lost.
        messageChannel.emit(msg)
    }

    fun likeCharacterCardOrNot(
        context: Context,
        characterCardId: String,
        like: Boolean
    ) {
        viewModelScope.launch {
            // A successful toggle needs nothing further here; only a failure shows a toast.
            when (val res = CharacterCardRepository.likeCharacterCardOrNot(characterCardId = characterCardId, like = like)) {
                is ApiResponse2 -> {}
                is FailureResult -> {
                    showToast(context, res.message)
                }
            }
        }
    }

    /**
     * Up to 5 undelivered events are buffered, and a sixth discards the oldest instead of
     * suspending the sender.
     */
    private val eventChannel = MutableSharedFlow<CharacterCardDetailEvent>(
        extraBufferCapacity = 5,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    val eventFlow: SharedFlow<CharacterCardDetailEvent> = eventChannel.asSharedFlow()
    suspend fun sendRefreshEvent() {
        eventChannel.emit(CharacterCardDetailEvent.Refresh)
    }

    suspend fun refreshDetailData(){
        // The loading dialog is skipped during a swipe refresh so it does not appear alongside the
        // swipe indicator, but the flag is still cleared at the end.
        if (_state.value.isSwipeRefreshing == false) {
            setShowLoading(true)
        }
        when (val res = CharacterCardApi.getCharacterDetail(state.characterCardId)) {
            is OkResponse -> {
                val newState = res.data!!
                applyDetail(newState)
            }
            is AlertResult -> {
                // A deleted or unapproved card keeps the last applied payload and sets
                // emptyLayoutTip; other alerts go to messageChannel.
                if (isDeletedOrUnapproved(res)){
                    setState(_state.value.copy(
                        emptyLayoutTip = res.message
                    ))
                }else{
                    showMessage(res.message)
                }
            }
        }
        setShowLoading(false)
    }

    /**
     * Uses the same buffering as eventChannel, so bursts above 5 unread messages drop the oldest.
     */
    val messageChannel = MutableSharedFlow<String>(
        extraBufferCapacity = 5,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    suspend fun sendOpenAlbumEvent(launchArgs: CharacterCardAlbumDetailActivity.AlbumDetailArgs) {
        // Carries the launch arguments for the album detail activity to whoever collects
        // eventFlow.
        eventChannel.emit(CharacterCardDetailEvent.OpenAlbum(launchArgs))
    }
}
