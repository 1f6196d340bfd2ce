/*
 * Loads one page of artist project submissions from CommissionApplyApi with the filter, sort and
 * keyword fixed at construction. fetchPage passes the requested page and page size to the API and
 * unwraps the result. It takes the projectSubmissions list and hands it, with the page number, to
 * the base class's createPage.
 */
package project.submission

import androidx.paging.PagingSource
import app.commission.apply.CommissionApplyApi
import app.filter.AuthorScope
import app.filter.SortOrder
import com.netease.huajia.solvenor.model.ArtistProjectSubmissionInfo
import com.netease.huajia.utilities_app.network.paging.EmptyAwarePageSource
import com.netease.huajia.utilities_app.network.paging.UniquePagingSource

class ProjectSubmissionsSource(
    private val filterType: AuthorScope?,
    private val sortType: SortOrder?,
    private val searchKeyword: String?
) : EmptyAwarePageSource<ArtistProjectSubmissionInfo>() {

    override suspend fun fetchPage(
        page: Int,
        pageSize: Int
    ): PagingSource.LoadResult<Int, ArtistProjectSubmissionInfo> {
        // A null data field or a null projectSubmissions list becomes an empty list, so the page
        // is built with no items.
        return createPage(
            data = UniquePagingSource.unwrapResult(
                CommissionApplyApi.listSubmissions(
                    filterType = filterType,
                    sortType = sortType,
                    searchKeyword = searchKeyword,
                    page = page,
                    pageSize = pageSize
                )
            ).data?.projectSubmissions ?: emptyList(),
            currentPage = page
        )
    }
}
