/*
 * Pairs one artists filter tab with a filter controller built from that tab's filter
 * configuration, starting from a default selected-data object.
 */
package app.artist2

import artistfilter.ArtistsFilterController
import artistfilter.ArtistsFilterSelectedData
import com.netease.huajia.artist_filter.model.ArtistsFilterTab

class ArtistFilterHolder(private val artistsFilterTab: ArtistsFilterTab) {
    /**
     * Created once per holder, so selections made through this controller last as long as the
     * holder does.
     */
    private val filterData: ArtistsFilterController = ArtistsFilterController(
        filterConfig = artistsFilterTab.filterConfig,
        initSelectedData = ArtistsFilterSelectedData(),
    )

    fun getArtistsFilterTab(): ArtistsFilterTab {
        return artistsFilterTab
    }

    fun getFilterData(): ArtistsFilterController {
        return filterData
    }


}
