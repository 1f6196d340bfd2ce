/*
 * Holds the artist filter tabs and, once a fetch succeeds, builds a filter controller from the
 * first tab's config. After a successful load, loadFilterConfig returns at once without fetching
 * again. A failed response leaves every field untouched, so a later call tries again.
 */
package collection.vm

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import app.network.OkResponse
import artistfilter.ArtistsFilterController
import artistfilter.ArtistsFilterSelectedData
import com.netease.huajia.artists.repository.ArtistRepository
import com.netease.huajia.artist_filter.model.ArtistsFilterTab

class CollectedArtistUIState {

    private val artistTabs = mutableStateOf<List<ArtistsFilterTab>>(emptyList())
    private val selectedTab = mutableStateOf<ArtistsFilterTab?>(null)
    private var configLoaded = false
    var filterState by mutableStateOf<ArtistsFilterController?>(null)

    suspend fun loadFilterConfig() {
        if(configLoaded) return
        val res = ArtistRepository.fetchArtistFilterConfig()
        if(res is OkResponse) {
            artistTabs.value = res.data!!.artistsFilterTabs
            selectedTab.value = artistTabs.value.first()
            // filterConfig here is read from the selected tab. The controller starts with an empty
            // selection, and configLoaded is set only after the controller exists.
            selectedTab.value?.apply {
                filterState = ArtistsFilterController(
                    filterConfig = filterConfig,
                    initSelectedData = ArtistsFilterSelectedData()
                )
                configLoaded = true
            }
        }
    }


}
