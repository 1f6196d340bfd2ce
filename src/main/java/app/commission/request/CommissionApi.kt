/*
 * Builds GET requests to the commission backend for the summaries, lists and filter options of
 * published commissions and received orders, and returns each decoded response as an ApiResult.
 * Every method turns its arguments into string query pairs. It hands them to Requests.request
 * along with the current user and session from LoginManager, the theme mode from ConfigRepository,
 * the default query from Requests, and the payload class to decode with the default Moshi instance
 * on Dispatchers.IO. The object keeps no state of its own, so the methods can be called in any
 * order. Because they are suspend functions, they must run inside a coroutine.
 */
package app.commission.request

import app.collections.nonNullSecondPairs
import app.http.HttpMethod2
import app.json.JsonHelper
import app.network.ApiResult
import app.network.MessageType
import app.network.Requests
import app.order.file.OrderStarFilter
import app.order.types.OrderProgress
import app.order.types.OrderSort
import app.order.types.OrderStatus2
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import com.netease.huajia.filter.model.CommonFilterOption
import com.netease.huajia.project_list.model.ProjectsFilterConfig
import com.netease.huajia.project_list.model.PublishedProjectListPayload
import com.netease.huajia.project_list.model.PublishedProjectsSummaryPayload
import com.netease.huajia.project_list.model.ReceivedProjectListPayload
import com.netease.huajia.project_list.model.ReceivedProjectsSummaryPayload
import kotlinx.coroutines.Dispatchers

object CommissionApi {
    /**
     * Returns the option's value as the text that is joined into the comma-separated range_setting
     * parameter; for example, options with values a and b become a,b.
     */
    private fun rangeText(option: CommonFilterOption): CharSequence = option.value

    /**
     * Requests the published-commission summary. Each flag chooses whether one part is asked for,
     * and every flag is turned into the string true or false, so all three parameters are sent on
     * each call.
     */
    suspend fun fetchPublishedSummary(
        returnPreStartCount: Boolean,
        returnProcessingCount: Boolean,
        returnPendingReviewInfo: Boolean
    ): ApiResult<PublishedProjectsSummaryPayload> {
        return Requests.request(
            HttpMethod2.GET,
            "/napp/commission/commission/info/published",
            listOf(
                "init_count" to returnPreStartCount.toString(),
                "working_count" to returnProcessingCount.toString(),
                "evaluation_tip" to returnPendingReviewInfo.toString()
            ).nonNullSecondPairs(),
            LoginManager.userId,
            LoginManager.sessionId,
            ConfigRepository.themeMode,
            null,
            Requests.getDefaultQuery().orEmpty(),
            PublishedProjectsSummaryPayload::class.java,
            12000L,
            JsonHelper.defaultMoshi,
            Dispatchers.IO,
            true,
            true,
            null,
            false,
            null
        )
    }

    /**
     * Fetches one page of the commissions the user published. page, page_size and return_count
     * always carry a value. Each nullable argument that is null gives a null value for its key,
     * and the whole list passes through nonNullSecondPairs before the request is made.
     */
    suspend fun fetchPublishedList(
        stage: OrderStatus2?,
        orderBy: OrderSort?,
        page: Int,
        pageSize: Int,
        needCount: Boolean,
        fromClosetImport: Boolean?,
        filterImportedClosetProjects: Boolean?,
        viewRanges: List<CommonFilterOption>?,
        forCommunityPost: Boolean?,
        comeFrom: MessageType?,
    ): ApiResult<PublishedProjectListPayload> {
        // When viewRanges is null, range_setting is null too; otherwise the options are joined
        // with commas through rangeText.
        return Requests.request(
            HttpMethod2.GET,
            "/napp/commission/commission/list/published",
            listOf(
                "page" to page.toString(),
                "page_size" to pageSize.toString(),
                "return_count" to needCount.toString(),
                "stage" to stage?.id,
                "from_showcase" to fromClosetImport?.toString(),
                "filter_showcase_items" to filterImportedClosetProjects?.toString(),
                "order_by" to orderBy?.id,
                "range_setting" to viewRanges?.joinToString(",") { rangeText(it) },
                "for_community_post" to forCommunityPost?.toString(),
                "come_from" to comeFrom?.id
            ).nonNullSecondPairs(),
            LoginManager.userId,
            LoginManager.sessionId,
            ConfigRepository.themeMode,
            null,
            Requests.getDefaultQuery().orEmpty(),
            PublishedProjectListPayload::class.java,
            12000L,
            JsonHelper.defaultMoshi,
            Dispatchers.IO,
            true,
            true,
            null,
            false,
            null
        )
    }

    /**
     * Loads the filter options for one published stage. The stage is required, so its single pair
     * is built directly, without nonNullSecondPairs.
     */
    suspend fun fetchPublishedFilters(publishedProjectStage: OrderStatus2): ApiResult<ProjectsFilterConfig> {
        return Requests.request(
            HttpMethod2.GET,
            "/napp/commission/commission/published/filters",
            listOf("stage" to publishedProjectStage.id),
            LoginManager.userId,
            LoginManager.sessionId,
            ConfigRepository.themeMode,
            null,
            Requests.getDefaultQuery().orEmpty(),
            ProjectsFilterConfig::class.java,
            12000L,
            JsonHelper.defaultMoshi,
            Dispatchers.IO,
            true,
            true,
            null,
            false,
            null
        )
    }

    /**
     * Makes the same kind of summary request as fetchPublishedSummary, but for received orders. It
     * has no init_count flag, and both flags are always sent as true or false.
     */
    suspend fun fetchReceivedSummary(
        returnProcessingCount: Boolean,
        returnPendingReviewInfo: Boolean
    ): ApiResult<ReceivedProjectsSummaryPayload> {
        return Requests.request(
            HttpMethod2.GET,
            "/napp/commission/order/info/received",
            listOf(
                "working_count" to returnProcessingCount.toString(),
                "evaluation_tip" to returnPendingReviewInfo.toString()
            ).nonNullSecondPairs(),
            LoginManager.userId,
            LoginManager.sessionId,
            ConfigRepository.themeMode,
            null,
            Requests.getDefaultQuery().orEmpty(),
            ReceivedProjectsSummaryPayload::class.java,
            12000L,
            JsonHelper.defaultMoshi,
            Dispatchers.IO,
            true,
            true,
            null,
            false,
            null
        )
    }

    /**
     * Fetches one page of the orders the user received. Unlike fetchPublishedList, the stage is
     * required here, so stage always has a value; among the first five pairs, only order_by can be
     * null.
     */
    suspend fun fetchReceivedList(
        stage: OrderProgress,
        starredType: OrderStarFilter?,
        orderBy: OrderSort?,
        page: Int,
        pageSize: Int,
        needCount: Boolean,
    ): ApiResult<ReceivedProjectListPayload> {
        return Requests.request(
            HttpMethod2.GET,
            "/napp/commission/order/list/received",
            mutableListOf(
                "stage" to stage.id,
                "page" to page.toString(),
                "page_size" to pageSize.toString(),
                "return_count" to needCount.toString(),
                "order_by" to orderBy?.id
            ).apply {
                // The pin filter is appended after the other pairs only when a starred type is
                // given, which is why the list is built as a mutable list.
                if (starredType != null) {
                    add("only_artist_pin" to starredType.id)
                }
            }.nonNullSecondPairs(),
            LoginManager.userId,
            LoginManager.sessionId,
            ConfigRepository.themeMode,
            null,
            Requests.getDefaultQuery().orEmpty(),
            ReceivedProjectListPayload::class.java,
            12000L,
            JsonHelper.defaultMoshi,
            Dispatchers.IO,
            true,
            true,
            null,
            false,
            null
        )
    }
}
