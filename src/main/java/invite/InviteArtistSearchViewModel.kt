/*
 * Holds the state for searching artists to invite: the selection state, the keyword, and a paged
 * result flow. search() writes the initial selection and the already-invited and already-applied
 * ids into the UI state. It then cancels the previous child scope and replaces the result flow
 * with a new Pager cached in a fresh child scope. toggleSelection edits a copy of the selected
 * list and publishes a new state. getSearchResults() returns null until search() has run once.
 */
package invite

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.cachedIn
import app.collection.CollectedArtistSearchUIState
import app.collection.CollectedArtistsResource
import app.model2.ConfigKey
import app.paging.PagingConfigs
import com.netease.huajia.artists.model.Artist
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow

class InviteArtistSearchViewModel : ViewModel() {

    private val uiStateHolder = mutableStateOf(InviteArtistUIState())
    val uiState by uiStateHolder

    val keyword = mutableStateOf("")

    val isLoading = mutableStateOf(false)

    private val selectedTypes = listOf(
        ConfigKey.PAY_METHOD,
        ConfigKey.COMMISSION_RECOMMEND_INFO
    )

    /**
     * The scope and keyword are passed as lambdas, so the keyword is read at each call instead of
     * being fixed at construction.
     */
    val pager = CollectedArtistSearchUIState(
        getScope = { viewModelScope },
        getSearchKeyword = { keyword.value },
        extraDataType = selectedTypes,
    )

    // Compose state, so the dialog's list shows once the search has made it.
    private val searchResults = mutableStateOf<Flow<PagingData<Artist>>?>(null)

    fun getSearchResults(): Flow<PagingData<Artist>>? {
        return searchResults.value
    }

    private var commissionId: String? = null

    private var searchScope: CoroutineScope? = null

    fun search(
        initSelectedArtist: List<Artist>,
        alreadyInvitedArtistIds: List<String>,
        alreadyAppliedArtistIds: List<String>,
        commissionId: String
    ) {
        setUiState(uiState.copy(initSelectedArtist, alreadyInvitedArtistIds, alreadyAppliedArtistIds))

        this.commissionId = commissionId

        // A new Pager is built on every search. The previous flow stops being returned here, and
        // its cache is released with its own child scope of `viewModelScope`.
        searchScope?.cancel()
        // Passing the parent Job makes this scope a child: clearing the ViewModel cancels it, but
        // cancelling it on the next search leaves viewModelScope running.
        val scope = CoroutineScope(viewModelScope.coroutineContext + Job(viewModelScope.coroutineContext[Job]))
        searchScope = scope
        searchResults.value = Pager(
            config = PagingConfigs.createConfig(6),
            pagingSourceFactory = { getRequest(commissionId) }
        ).flow.cachedIn(scope)
    }

    /**
     * Unselecting removes one equal entry, single selection replaces the list, and multi-selection
     * appends only if absent. For example, [A, B] with (true, C, single) becomes [C]. A null
     * artist changes nothing.
     */
    fun toggleSelection(toSelect: Boolean, artist: Artist?, isSingleSelection: Boolean) {
        artist ?: return
        val newSelectedArtists = uiState.selectedArtists.toMutableList()
        if (!toSelect) {
            newSelectedArtists.remove(artist)
        } else if (isSingleSelection) {
            newSelectedArtists.clear()
            newSelectedArtists.add(artist)
        } else {
            if (!newSelectedArtists.contains(artist)) {
                newSelectedArtists.add(artist)
            }
        }
        setUiState(uiState.copy(selectedArtists = newSelectedArtists))
    }

    private fun setUiState(value: InviteArtistUIState) {
        uiStateHolder.value = value
    }

    private fun getRequest(commissionId: String): PagingSource<Int, Artist> {
        return CollectedArtistsResource(extraDataType = selectedTypes, commissionId = commissionId)
    }
}
