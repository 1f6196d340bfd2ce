/*
 * Loads every card the user owns by requesting pages of 100 until the server reports no more. The
 * full result goes into characterCards, and a copy with duplicate ids removed goes into
 * sortableCards for the UI to reorder. submitCharacterCards sends the current order of
 * sortableCards' ids to the reorder API and reports the outcome through Compose state and toast
 * events. loadCharacterCards is a suspend function, so the caller supplies the coroutine, and it
 * must finish loading first or an empty order is submitted.
 */
package album

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.character.album.CharacterCardApi
import app.loadable.LoadState
import app.network.AlertResult
import app.network.OkResponse
import character.CharacterCardSource
import com.netease.huajia.character_card_base.model.CharacterCard
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import com.netease.huajia.R.string as R
import tc.CharacterCardService

class CharacterCardSortViewModel : ViewModel() {

    companion object

    // region states

    val loadState: MutableState<LoadState> = mutableStateOf(LoadState.LOADING)

    val errorMessage: MutableState<String> = mutableStateOf("")

    val characterCards: MutableState<List<CharacterCard>> =
        mutableStateOf(emptyList())

    /**
     * Holds no duplicate ids, and its current order is exactly what submitCharacterCards sends.
     */
    val sortableCards = mutableStateListOf<CharacterCard>()

    val isSubmitting = mutableStateOf(false)

    val submitSucceeded = mutableStateOf(false)

    val isBusy: MutableState<Boolean> = mutableStateOf(false)

    // endregion states

    // region events

    val events : MutableSharedFlow<UiEvent> = MutableSharedFlow(
        extraBufferCapacity = 3,
        onBufferOverflow = BufferOverflow.DROP_LATEST
    )
    // endregion events

    private fun setSubmitting(shouldShow: Boolean) {
        isSubmitting.value = shouldShow
    }

    private fun showToastRes(msgRes: Int) {
        // SharedFlow has no replay here, so a toast emitted while nothing collects is lost, and
        // one beyond the three buffered slots is dropped.
        viewModelScope.launch {
            events.emit(UiEvent.SendToastRes(msgRes))
        }
    }

    private fun showToast(msg: String) {
        viewModelScope.launch {
            events.emit(UiEvent.SendToastMsg(msg))
        }
    }

    suspend fun loadCharacterCards() {
        loadState.value = LoadState.LOADING
        val collected = mutableListOf<CharacterCard>()
        var page = 1
        // Fetch page after page until the server reports no more cards
        while (true) {
            // Pages start at 1, and hasMore alone decides whether page+1 is requested.
            when (val response = CharacterCardService.fetchCharacterCards(
                source = CharacterCardSource.HOME_MY,
                userId = null,
                page = page,
                count = 100
            )) {
                is OkResponse -> {
                    collected.addAll(response.data!!.characters)
                    if (response.data.hasMore) {
                        page++
                    } else {
                        break
                    }
                }

                is AlertResult -> {
                    // Cards already collected are discarded, and both lists keep their previous
                    // contents.
                    errorMessage.value = response.message
                    loadState.value = LoadState.ERROR_CAN_BE_RETRIED
                    return
                }
            }
        }
        sortableCards.clear()
        // distinctBy keeps the first occurrence, so ids [a, b, a] give [a, b], while
        // characterCards keeps all three.
        val distinct = collected.distinctBy { it.id }
        sortableCards.addAll(distinct)
        characterCards.value = collected.toList()
        loadState.value = LoadState.LOADED
    }

    fun submitCharacterCards() {
        // Set before launching and cleared after either response, so it covers the whole request.
        setSubmitting(true)
        viewModelScope.launch {
            // Ids are read when the coroutine runs, so reorders made before then are included.
            val orderedIds = sortableCards.map { it.id }
            when (val response = CharacterCardApi.reorderCharacters(orderedIds)) {
                is OkResponse ->{
                    submitSucceeded.value = true
                    showToastRes(R.character_card_sort_success)
                }

                is AlertResult ->
                    showToast(response.message)
            }
            setSubmitting(false)
        }
    }
}
