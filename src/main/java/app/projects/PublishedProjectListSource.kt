/*
 * Loads published projects page by page from CommissionApi for an optional stage and sort order,
 * and wraps each one in PublishedProjectItemState. On page 1 it can first fetch a summary and the
 * stage's filter config, then hand them to callbacks before the list itself is fetched. Filter
 * params are kept in a mutable field that is read on every fetch, so a change takes effect on the
 * next page load.
 */
package app.projects

import androidx.paging.PagingSource
import app.commission.request.CommissionApi
import app.network.MessageType
import app.order.types.OrderSort
import app.order.types.OrderStatus2
import com.netease.huajia.project_list.model.ProjectsFilterConfig
import com.netease.huajia.project_list.model.PublishedProjectListPayload
import com.netease.huajia.project_list.model.PublishedProjectsSummaryPayload
import com.netease.huajia.utilities_app.network.paging.EmptyAwarePageSource
import com.netease.huajia.utilities_app.network.paging.UniquePagingSource

class PublishedProjectListSource(
    private val stage: OrderStatus2?,
    private val fromClosetImport: Boolean? = null,
    private val orderBy: OrderSort?,
    private val filterImportedClosetProjects: Boolean? = null,
    private val forCommunityPost: Boolean? = null,
    private val onPageDataLoaded: (page: Int, result: PublishedProjectListPayload) -> Unit,
    private val shouldLoadOrdersSummary: Boolean,
    private val onOrdersSummaryLoaded: (PublishedProjectsSummaryPayload) -> Unit,
    private val comeFrom: MessageType? = null,
) : EmptyAwarePageSource<PublishedProjectItemState>() {

    /**
     * 筛选参数
     */
    private var filterParams: FilterParams? = null

    /**
     * 设置筛选参数
     */
    fun setFilterParams(params: FilterParams?) {
        // The params are stored here, not applied; the next fetchPage call reads them.
        filterParams = params
    }

    override suspend fun fetchPage(
        page: Int,
        pageSize: Int
    ): PagingSource.LoadResult<Int, PublishedProjectItemState> {
        // The summary is requested only for the first page, so later pages skip it.
        if (shouldLoadOrdersSummary && page == 1) {
            val summaryResult =
                UniquePagingSource.unwrapResult(
                    CommissionApi.fetchPublishedSummary(
                        returnPreStartCount = true,
                        returnProcessingCount = true,
                        returnPendingReviewInfo = true,
                    )
                ).data!!
            // This runs before the list is requested, so the summary arrives ahead of the page
            // data.
            onOrdersSummaryLoaded(summaryResult)
        }
        // This needs a non-null stage, because the filter request is per stage, and params that
        // ask for config; if no params are set, nothing loads.
        if (stage != null && filterParams?.shouldLoadFilterConfig == true && page == 1) {
            val filterConfig = UniquePagingSource.unwrapResult(
                CommissionApi.fetchPublishedFilters(
                    publishedProjectStage = stage,
                )
            ).data!!
            filterParams?.onFilterConfigLoaded?.invoke(filterConfig)
        }
        // needCount is true only for page 1, and viewRanges is null when there are no filter
        // params or no selection.
        val result = UniquePagingSource.unwrapResult(
            CommissionApi.fetchPublishedList(
                stage = stage,
                orderBy = orderBy,
                page = page,
                pageSize = pageSize,
                needCount = page == 1,
                fromClosetImport = fromClosetImport,
                filterImportedClosetProjects = filterImportedClosetProjects,
                viewRanges = filterParams?.selectedData?.viewRanges,
                forCommunityPost = forCommunityPost,
                comeFrom = comeFrom,
            )
        )
        val payload = result.data!!
        onPageDataLoaded(page, payload)
        // A null project list becomes an empty page rather than an error.
        val data = (payload.projects ?: emptyList()).map {
            PublishedProjectItemState(it)
        }
        return createPage(data, page)
    }

    /**
     * 筛选参数
     *
     * @param selectedData 项目筛选器选中项
     * @param shouldLoadFilterConfig 是否应该加载筛选器配置
     * @param onFilterConfigLoaded 加载筛选器配置成功后的回调
     */
    data class FilterParams(
        val selectedData: ProjectsFilterSelectedData?,
        val shouldLoadFilterConfig: Boolean,
        val onFilterConfigLoaded: (ProjectsFilterConfig) -> Unit,
    )
}
