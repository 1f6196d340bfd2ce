/*
 * Loads paged artist lists for one filter tab, turning the user's filter selections into query
 * parameters for the artist list API. Each page request unwraps the API result into a page of
 * artists. The first page also hands its full payload to a callback, so the caller can read data
 * that only arrives with a refresh.
 */
package app.artist2

import app.artistfilter2.ArtistListApi
import artistfilter.ArtistsFilterSelectedData
import com.netease.huajia.artist_filter.model.ArtistsFilterTab
import com.netease.huajia.artists.model.Artist
import com.netease.huajia.core.model.filter.QuicklyFilterTag
import com.netease.huajia.home_artist.model.HomeArtistsPayload
import com.netease.huajia.utilities_app.network.paging.PagingKeyPageSource
import com.netease.huajia.utilities_app.network.paging.UniquePagingSource.Companion.unwrapResult
import androidx.paging.PagingSource

internal class HomeArtistsSource(
    private val tab: ArtistsFilterTab,
    private val selectedFilterData: ArtistsFilterSelectedData?,
    private val onFirstPageLoaded: (HomeArtistsPayload) -> Unit,
) : PagingKeyPageSource<Artist>() {

    override suspend fun fetchPage(
        page: Int,
        pageSize: Int,
    ): PagingSource.LoadResult<Int, Artist> {
        // A null selection object or a null field becomes an empty list, so these four filters are
        // always sent as lists.
        val preference = selectedFilterData?.preferenceFilterSelected
            ?: emptyList()
        val growthLevel = selectedFilterData?.artistGrowthLevelSelected
            ?: emptyList()
        val authType = selectedFilterData?.brataBexTypeSelected
            ?: emptyList()
        val badge = selectedFilterData?.badgeSelected
            ?: emptyList()
        // Unlike the list filters, selected quick tags are merged into a single query string, and
        // this stays null when there is no selection object.
        val quicklyFilterTag = selectedFilterData?.quicklyFilterTagSelected?.let {
            QuicklyFilterTag.mergeQueries(it)
        }

        // Only page 1 asks the server to return the total count; later pages skip it.
        val isRefresh = page == 1
        val response = (
            ArtistListApi.fetchArtists(
                page = page,
                pageSize = pageSize,
                tab = tab,
                preferences = preference,
                artistGrowthLevels = growthLevel,
                brataBexTypes = authType,
                badges = badge,
                quicklyOptionsQuery = quicklyFilterTag,
                needReturnCount = isRefresh,
            )
        ).unwrapResult()
        val payload = response.data!!
        if (page == 1) {
            onFirstPageLoaded(payload)
        }
        return pageOf(payload.artistList, page, payload)
    }

}
