/*
 * Fetches pages of received projects for a fixed stage, star filter and sort order, and passes
 * each response to the caller through callbacks. Page 1 does extra work: when enabled, it first
 * loads a summary, then asks for counts and hands the extra block on. On page 1 the callbacks
 * therefore run in this order: summary, page, extra.
 */
package app.projects

import androidx.paging.PagingSource
import app.commission.request.CommissionApi
import app.order.file.OrderStarFilter
import app.order.types.OrderProgress
import app.order.types.OrderSort
import com.netease.huajia.project_list.model.ReceivedProject
import com.netease.huajia.project_list.model.ReceivedProjectListPayload
import com.netease.huajia.project_list.model.ReceivedProjectsSummaryPayload
import com.netease.huajia.utilities_app.network.paging.EmptyAwarePageSource
import com.netease.huajia.utilities_app.network.paging.UniquePagingSource

class ReceivedProjectListSource(
    private val stage: OrderProgress,
    private val orderBy: OrderSort?,
    private val starredType: OrderStarFilter?,
    private val onExtraLoaded: (ReceivedProjectListPayload.Extra) -> Unit,
    private val onPageLoaded: (Int, ReceivedProjectListPayload) -> Unit,
    private val shouldLoadOrdersSummary: Boolean,
    private val onOrdersSummaryLoaded: (ReceivedProjectsSummaryPayload) -> Unit
) : EmptyAwarePageSource<ReceivedProject>() {

    @Throws(UniquePagingSource.LoadPageError::class)
    override suspend fun fetchPage(page: Int, pageSize: Int): PagingSource.LoadResult<Int, ReceivedProject> {
        // The summary is only fetched together with the first page
        if (shouldLoadOrdersSummary && page == 1) {
            // Runs before the list request, so if unwrapping the summary fails, this page's list
            // is never fetched.
            val summaryWrapper = UniquePagingSource.unwrapResult(CommissionApi.fetchReceivedSummary(
                returnProcessingCount = true,
                returnPendingReviewInfo = true
            ))
            onOrdersSummaryLoaded(summaryWrapper.data!!)
        }
        // needCount is true only for page 1, so counts are requested once per refresh.
        val wrapper = UniquePagingSource.unwrapResult(CommissionApi.fetchReceivedList(
            stage = stage,
            starredType = starredType,
            orderBy = orderBy,
            page = page,
            pageSize = pageSize,
            needCount = page == 1
        ))
        // Called for every page with its page number, before the page-1 extra callback.
        onPageLoaded(page, wrapper.data!!)
        if (page == 1) {
            onExtraLoaded(wrapper.data!!.extra)
        }
        // A null or missing project list gives an empty page rather than an error.
        return wrapper.data?.projects.orEmpty().pageOf(page)
    }
}
