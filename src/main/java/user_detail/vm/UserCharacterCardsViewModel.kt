/*
 * Serves a user's character cards to Compose as paged data merged with local edits. The Pager
 * builds a CharacterCardsSource from currentUserId, and that source's page callback clears the
 * local edits whenever page 1 reloads. updateCharacterCard records per-id overrides in
 * _cardsState, and combine reapplies them to every PagingData emission. refresh only emits
 * UnitSignal on eventFlow, and likes run in viewModelScope, showing a toast on failure.
 */
package user_detail.vm

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.cachedIn
import androidx.paging.filter
import androidx.paging.map
import app.common.showToast
import app.network.ApiResponse2
import app.network.FailureResult
import app.paging.PagingConfigs.createConfig
import wc.CharacterCardsSource
import character.CharacterCardSource
import characterCard.CharacterCardRepository
import com.netease.huajia.character_card_base.model.CharacterCard
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class UserCharacterCardsViewModel : ViewModel() {

    /**
     * Read only when a paging source is built, so a change applies from the next new source.
     */
    var currentUserId by mutableStateOf("")

    /**
     * With no replay, emissions made while nothing collects are lost; once the buffer of five
     * fills, the oldest event is dropped instead of suspending.
     */
    private val _eventFlow = MutableSharedFlow<Any>(
        replay = 0,
        extraBufferCapacity = 5,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    val eventFlow = _eventFlow.asSharedFlow()

    private fun createCharacterCardPagingSource(): PagingSource<Int, CharacterCard> {
        return CharacterCardsSource(CharacterCardSource.USER_DETAIL, currentUserId) { p ->
            // Local card changes are dropped once the first page is loaded again
            if (p == 1) _cardsState.update { emptyMap() }
        }
    }

    /**
     * Maps card id to a replacement card, or to null to hide it. It must stay above
     * characterCards, whose initializer reads it.
     */
    private val _cardsState =
        MutableStateFlow<Map<String, CharacterCard?>>(emptyMap())
    /**
     * For state {a to null, b to B2}, card a is filtered out and card b is rebuilt from B2.
     */
    val characterCards: Flow<PagingData<CharacterCard>> = combine(
        Pager(
            config = createConfig(PAGE_SIZE),
            pagingSourceFactory = { createCharacterCardPagingSource() }
        ).flow.cachedIn(viewModelScope),
        _cardsState
    ) { pagingData, map ->
        // Locally updated cards override the first fields of the paged ones
        pagingData
            .filter { !map.containsKey(it.id) || map[it.id] != null }
            .map {
                map[it.id]?.let { newInfo ->
                    it.copy(newInfo.id, newInfo.name, newInfo.cover, newInfo.description)
                } ?: it
            }
    }

    fun likeCharacterCardOrNot(
        context: Context,
        characterCardId: String,
        like: Boolean
    ) {
        viewModelScope.launch {
            val operation =
                CharacterCardRepository.likeCharacterCardOrNot(
                    characterCardId = characterCardId,
                    like = like,
                )
            when (operation) {
                is ApiResponse2 -> {}
                is FailureResult -> {
                    context.showToast(
                        msg = operation.message
                    )
                }
            }
        }
    }

    suspend fun refresh() {
        _eventFlow.emit(UnitSignal)
    }

    /**
     * Copying produces a new map, but StateFlow compares by equality, so storing the same card
     * again emits nothing.
     */
    fun updateCharacterCard(characterCardId: String, characterCard: CharacterCard?) {
        _cardsState.update {
            val m = it.toMutableMap()
            m[characterCardId] = characterCard
            m
        }
    }

    companion object {
        private const val PAGE_SIZE = 8
    }
}
