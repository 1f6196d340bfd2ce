/*
 * Builds the GET requests for the home artwork list and its filter options and returns each typed
 * ApiResult from Requests.request. fetchWorks turns its paging, tab, rank and quick-option
 * arguments into query pairs. fetchFilters sends no query at all.
 */
package app.artwork.api2

import app.http.HttpMethod
import app.network.ApiResult
import app.network.Requests
import app.collections.nonNullSecondPairs
import com.netease.huajia.home_artwork.model.HomeArtworkFilterPayload
import com.netease.huajia.home_artwork.model.HomeArtworkPayload
import com.netease.huajia.route.HomeArtworkRouter

object HomeArtworkApi {

    suspend fun fetchWorks(
        page: Int,
        pageSize: Int,
        tabId: String,
        rankData: String?,
        rankType: HomeArtworkRouter.BaseRankInfo.RankType?,
        quicklyOptionsQuery: Map<String, String>?,
    ): ApiResult<HomeArtworkPayload> {

        val query = mutableListOf<Pair<String, String?>>(
            "page" to page.toString(),
            "page_size" to pageSize.toString(),
            "tab" to tabId
        ).apply {
            rankData?.let { add("rank_date" to it) }
            // Each entry of the quick-option map becomes one query pair, in the map's iteration
            // order. The pairs follow the fixed page, page_size and tab keys.
            quicklyOptionsQuery?.let { addAll(it.toList()) }

            // rank_type is always appended, with a null value when rankType or its id is null. The
            // whole list then passes through nonNullSecondPairs before it is sent.
            add("rank_type" to rankType?.id?.toString())
        }.nonNullSecondPairs()

        return Requests.request<HomeArtworkPayload>(
            method = HttpMethod.GET,
            url = "/napp/work/list",
            query = query,
        )
    }

    suspend fun fetchFilters(): ApiResult<HomeArtworkFilterPayload> {
        return Requests.request<HomeArtworkFilterPayload>(
            method = HttpMethod.GET,
            url = "/napp/work/filters",
        )
    }
}
