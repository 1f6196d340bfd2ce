/*
 * Loads pages of applied artists for one project, filtered by an artist tag type, for a Paging
 * pager. Each fetched page's full response goes to onPageLoaded before its list is turned into a
 * page by the base class's createPage.
 */
package app.employer.ui

import androidx.paging.PagingSource
import app.artist.ArtistListApi
import app.filter2.RecruitType
import com.netease.huajia.model.StationArtistListResp
import com.netease.huajia.project_station_detail.employer.model.EmployerStationArtist
import com.netease.huajia.utilities_app.network.paging.EmptyAwarePageSource
import com.netease.huajia.utilities_app.network.paging.UniquePagingSource

internal class AppliedArtistListSource(
    private val projectId: String,
    private val artistTagTypeId: Int,
    private val onPageLoaded: (page: Int, response: StationArtistListResp) -> Unit,
) : EmptyAwarePageSource<EmployerStationArtist>() {

    override suspend fun fetchPage(
        page: Int,
        pageSize: Int
    ): PagingSource.LoadResult<Int, EmployerStationArtist> {
        val res = ArtistListApi.fetchArtists(
            projectId = projectId,
            artistType = RecruitType.APPLY,
            artistTagTypeId = artistTagTypeId,
            pageSize = pageSize,
            page = page,
            true,
        )
        val resp = UniquePagingSource.unwrapResult(res)
        // The callback runs before createPage, so the caller gets each raw response keyed by page
        // number. Data is asserted non-null here and again on the next line.
        onPageLoaded(page, resp.data!!)
        return createPage(resp.data!!.list, page)
    }
}
