/*
 * Pages through the applications for a project, passing the chosen sort and filter to the API on
 * each page. Each fetched payload goes to onPageLoaded with its page number before its list of
 * applications is turned into a page.
 */
package app.projectdetail.vm

import com.netease.huajia.project_detail.model.ApplyListFilterType
import com.netease.huajia.project_detail.model.BriroNoInfo
import com.netease.huajia.project_detail.model.BriroNoInfosPayload
import com.netease.huajia.utilities_app.network.paging.EmptyAwarePageSource
import com.netease.huajia.utilities_app.network.paging.UniquePagingSource
import commission.api.CommissionApi
import com.netease.huajia.utilities_app.network.paging.UniquePagingSource.Companion.unwrapResult
import project.model.ProjectSortOption

class ApplyListSource(
    private val projectId: String,
    private val sortType: ProjectSortOption?,
    private val filterType: ApplyListFilterType?,
    private val onPageLoaded: (page: Int, payload: BriroNoInfosPayload) -> Unit
) : EmptyAwarePageSource<BriroNoInfo>() {

    override suspend fun fetchPage(page: Int, pageSize: Int): LoadResult<Int, BriroNoInfo> {
        // Only page 1 asks for the total count, so later payloads may lack it, while supported pay
        // methods are requested on every page.
        val result = CommissionApi.getApplyList(
            projectId = projectId,
            getTotalCount = page == 1,
            returnSupportedPayMethods = true,
            sortType = sortType,
            filterType = filterType,
            page = page,
            pageSize = pageSize
        )
        return result.unwrapResult().data!!.let { payload ->
            onPageLoaded(page, payload)
            createPage(payload.applyInfos, page)
        }
    }
}
