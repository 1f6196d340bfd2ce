/*
 * Holds the state behind a keyword search of followed artists. Calling search() replaces
 * searchResults with a new paged flow of six-item pages, cached in the scope from getScope, and
 * then sets isPagingDataInitialized so the UI knows there is a flow to collect.
 */
package app.collection

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.paging.Pager
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.cachedIn
import app.model2.ConfigKey
import app.paging.PagingConfigs
import com.netease.huajia.artists.model.Artist
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

data class CollectedArtistSearchUIState(
    val getScope: () -> CoroutineScope,
    val getSearchKeyword: () -> String,
    val configLoaded: MutableState<Boolean> = mutableStateOf(false),
    val isPagingDataInitialized: MutableState<Boolean> = mutableStateOf(false),
    var searchResults: Flow<PagingData<Artist>>? = null,
    val extraDataType: List<ConfigKey>? = null,
) {
    fun search(commissionId: String? = null) {
        searchResults = Pager(
            config = PagingConfigs.createConfig(6),
            pagingSourceFactory = {
                createSearchSource(this, commissionId)
            }
        ).flow.cachedIn(getScope())
        isPagingDataInitialized.value = true
    }

    private fun createSearchSource(
        state: CollectedArtistSearchUIState,
        commissionId: String?,
    ): PagingSource<Int, Artist> {
        // The keyword is read each time the pager creates a source, so a refresh after the keyword
        // changes queries the new text without calling search() again.
        return CollectedArtistsSearchListSource(
            keyword = state.getSearchKeyword(),
            extraDataType = extraDataType,
            commissionId = commissionId
        )
    }
}
