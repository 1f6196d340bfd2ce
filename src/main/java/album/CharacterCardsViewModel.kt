/*
 * Serves a paged list of character cards with local edits laid over it. Pages come from a Pager
 * cached in viewModelScope and are combined with a map from card id to replacement card. Each
 * change to that map re-emits the current pages without reloading them. updateCard writes entries
 * to the map, and the paging source clears it whenever page 1 loads again; updates is a separate
 * signal stream fed by requestRefresh.
 */
package album

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.cachedIn
import androidx.paging.filter
import androidx.paging.map
import app.paging.PagingConfigs
import wc.CharacterCardsSource
import character.CharacterCardSource
import com.netease.huajia.character_card_base.model.CharacterCard
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.combine

class CharacterCardsViewModel : ViewModel() {
    companion object {
        private const val PAGE_SIZE = 8
    }

    /**
     * The extra buffer with DROP_OLDEST means emit never suspends; if more than five signals are
     * pending for a slow collector, the oldest are lost.
     */
    private val updateChannel = MutableSharedFlow<Any>(
        extraBufferCapacity = 5,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    val updates = updateChannel.asSharedFlow()

    // A null value marks a card that was removed locally
    private val cardsState = MutableStateFlow(emptyMap<String, CharacterCard?>())
    /**
     * A card whose id maps to null is filtered out, and a card whose id maps to a card takes its
     * id, name, cover, description and birthday flag; ids not in the map pass unchanged. For
     * example, with "a" to null and "b" to an edited card, card a disappears and card b shows the
     * edited fields.
     */
    val cardsFlow = combine(
        Pager(
            config = PagingConfigs.createConfig(PAGE_SIZE),
            pagingSourceFactory = { createCardsPagingSource() }
        ).flow.cachedIn(viewModelScope),
        cardsState
    ) { artworks, cardsMap ->
        artworks.filter { art ->
            !cardsMap.containsKey(art.id) || cardsMap[art.id] != null
        }.map { art ->
            val cached = cardsMap[art.id]
            cached?.let {
                art.copy(
                    id = it.id,
                    name = it.name,
                    cover = it.cover,
                    description = it.description,
                    isBirthdayToday = it.isBirthdayToday
                )
            } ?: art
        }
    }

    private fun createCardsPagingSource(): CharacterCardsSource = CharacterCardsSource(
        scene = CharacterCardSource.HOME_MY,
        onPageLoaded = { currentPage ->
            // Local edits are dropped once the first page is loaded again
            if (currentPage == 1) {
                // The compare-and-set loop clears the map atomically, so an updateCard running at
                // the same time cannot leave a half-applied state.
                do {
                    val oldValue = cardsState.value
                } while (!cardsState.compareAndSet(oldValue, emptyMap()))
            }
        }
    )

    suspend fun requestRefresh() {
        updateChannel.emit(SharedInstance)
    }

    fun updateCard(characterCardId: String, newInfo: CharacterCard?) {
        // Copies the current map, sets the entry, and retries if another writer changed the state
        // in between, so concurrent updates are not lost; passing null hides the card.
        do {
            val oldValue = cardsState.value
            val newMap = oldValue.toMutableMap()
            newMap[characterCardId] = newInfo
        } while (!cardsState.compareAndSet(oldValue, newMap))
    }
}
