/*
 * Pages through the artists recommended for a project and reports the total count once, from the
 * first page, through onPageLoaded.
 */
package app.projectdetail.vm

import com.netease.huajia.project_detail.model.ProjectRecommend
import com.netease.huajia.project_detail.model.RecommendArtistPayload
import com.netease.huajia.utilities_app.network.paging.PagingKeyPageSource
import com.netease.huajia.utilities_app.network.paging.UniquePagingSource.Companion.unwrapResult
import commission.api.CommissionApi

class RecommendArtistsSource(
    private val projectId: String,
    private val onPageLoaded: (total: Int) -> Unit
) : PagingKeyPageSource<ProjectRecommend>() {

    override suspend fun fetchPage(page: Int, pageSize: Int): LoadResult<Int, ProjectRecommend> {
        // The total is requested only on page 1, and later pages skip it.
        val result = CommissionApi.getRecommendArtists(
            projectId = projectId,
            returnTotalCount = page == 1,
            page = page,
            pageSize = pageSize
        )
        return result.unwrapResult().data!!.let { payload: RecommendArtistPayload ->
            // The total count is only reported with the first page
            if (page == 1) {
                // A null total skips the callback, so the caller may never receive a count.
                payload.totalRecommendCounts?.let { onPageLoaded(it) }
            }
            payload.projectRecommends.pageOf(page, payload)
        }
    }
}
