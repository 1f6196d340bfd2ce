/*
 * Supplies pages of artist search results for a Paging source. When the first page is fetched, it
 * can also load the artist filter config and pass it to onFilterConfigLoaded. It then runs the
 * search with the keyword, the selected filter data and the extra return flags. The first page's
 * payload is passed to onFirstPageLoaded. Each page's artists are returned as a page result.
 */
package search.vm

import androidx.paging.PagingSource
import app.search.api.SearchApi
import artistfilter.ArtistsFilterSelectedData
import com.netease.huajia.artist_filter.model.ArtistsFilterConfig
import com.netease.huajia.artists.model.Artist
import com.netease.huajia.core.model.filter.QuicklyFilterTag
import com.netease.huajia.search.model.ArtistsSearchPayload
import com.netease.huajia.utilities_app.network.paging.EmptyAwarePageSource
import com.netease.huajia.utilities_app.network.paging.UniquePagingSource
import search2.SearchCategory

class ArtistsSearchListSource(
    private val searchKeyword: String,
    private val shouldLoadFilterConfig: Boolean,
    private val onFilterConfigLoaded: (ArtistsFilterConfig?) -> Unit,
    private val selectedFilterData: ArtistsFilterSelectedData?,
    private val returnSupportedPayMethods: Boolean = false,
    private val returnProjectInviteSetting: Boolean = false,
    private val returnProjectInvitationPreference: Boolean = false,
    private val onFirstPageLoaded: (ArtistsSearchPayload) -> Unit = {}
) : EmptyAwarePageSource<Artist>() {

    override suspend fun fetchPage(page: Int, pageSize: Int): PagingSource.LoadResult<Int, Artist> {
        // Page 1 is the first page, so the filter config is fetched on every reload of the first
        // page, never on later pages.
        if (page == 1 && shouldLoadFilterConfig) {
            val config = UniquePagingSource.unwrapResult(SearchApi.fetchFilters(SearchCategory.ARTIST))
                .data!!.artist
            onFilterConfigLoaded(config)
        }
        // With no selectedFilterData every list filter is sent empty.
        val result =  SearchApi.searchArtists(
            keyword = searchKeyword,
            page = page,
            pageSize = pageSize,
            preferences = selectedFilterData?.preferenceFilterSelected ?: emptyList(),
            artistGrowthLevels = selectedFilterData?.artistGrowthLevelSelected ?: emptyList(),
            brataBexTypes = selectedFilterData?.brataBexTypeSelected ?: emptyList(),
            badges = selectedFilterData?.badgeSelected ?: emptyList(),
            returnProjectInvitationPreference = returnProjectInvitationPreference,
            returnSupportedPayMethods = returnSupportedPayMethods,
            returnProjectInviteSetting = returnProjectInviteSetting,
            quicklyOptionsQuery = selectedFilterData?.quicklyFilterTagSelected?.let {
                // Each selected tag's query map is merged in order, so a later tag overwrites a
                // shared key: {a=1} then {a=2, b=3} gives {a=2, b=3}. Tags with a null query add
                // nothing, and no selection sends null.
                buildMap { it.forEach { tag -> tag.query?.let(::putAll) } }
            },
        )
        val data : ArtistsSearchPayload = UniquePagingSource.unwrapResult(result).data!!
        // onFirstPageLoaded sees the full payload, not just the artists returned below.
        if (page == 1) {
            onFirstPageLoaded(data)
        }
        return data.artists.pageOf(page)
    }
}
