/*
 * Loads one page of a commission's public submissions from the API, hands the raw payload to a
 * callback, then turns the submissions into a paging result.
 */
package commission.detail.vm

import androidx.paging.PagingSource
import commission.api.CommissionApi
import com.netease.huajia.commission_detail.model.CommissionPublicSubmission
import com.netease.huajia.commission_detail.model.CommissionPublicSubmissionsPayload
import com.netease.huajia.utilities_app.network.paging.PagingKeyPageSource
import com.netease.huajia.utilities_app.network.paging.UniquePagingSource

class CommissionPublicSubmissionsSource(
    private val commissionId: String,
    private val onPageDataLoaded: (page: Int, payload: CommissionPublicSubmissionsPayload) -> Unit,
) : PagingKeyPageSource<CommissionPublicSubmission>() {
    override suspend fun fetchPage(page: Int,pageSize:Int): PagingSource.LoadResult<Int, CommissionPublicSubmission> {
        // Counts are requested only with page 1; later pages skip them.
        val result = CommissionApi.getSubmissionsForDetail(
            commissionId = commissionId,
            returnSubmissionsCount = page == 1,
            page = page,
            pageSize = pageSize,
        )
        // The non-null assertion throws when the unwrapped result carries no data, failing this
        // load.
        val payload = UniquePagingSource.unwrapResult(result).data!!
        // Runs before the page is returned, for every page loaded, including reloads after a
        // refresh.
        onPageDataLoaded(page, payload)
        return pageOf(payload.submissions, page, payload)
    }
}
