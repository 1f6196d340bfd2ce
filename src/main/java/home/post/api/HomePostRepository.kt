/*
 * Builds the two GET requests for the home post feed: one for the banner config and one for a page
 * of posts. Both call `Requests.request` with the logged-in user id, session id, theme mode,
 * default query, Moshi and `Dispatchers.IO`. Each decodes the response into its own payload class.
 */
package home.post.api

import app.collections.nonNullSecondPairs
import app.http.HttpMethod
import app.json.JsonHelper
import app.network.ApiResult
import app.network.Requests
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import com.netease.huajia.home_post.model.HomePostBannersPayload
import com.netease.huajia.home_post.model.HomePostsPayload
import kotlinx.coroutines.Dispatchers

object HomePostRepository {

    /**
     * Sends an empty parameter list, so only the default query reaches the server.
     */
    suspend fun fetchBanners(): ApiResult<HomePostBannersPayload> {
        return Requests.request(
            HttpMethod.GET,
            "app/v1/config/index",
            emptyList(),
            LoginManager.userId,
            LoginManager.sessionId,
            ConfigRepository.themeMode,
            null,
            Requests.getDefaultQuery().orEmpty(),
            HomePostBannersPayload::class.java,
            12000L,
            JsonHelper.defaultMoshi,
            Dispatchers.IO,
            true,
            true,
            null,
            false,
            null,
        )
    }

    /**
     * `npp` is sent as its decimal string. `sinceId` selects the page, and `orderBy` is passed
     * through unchanged.
     */
    suspend fun fetchPosts(
        orderBy: String,
        npp: Int,
        sinceId: String?,
    ): ApiResult<HomePostsPayload> {
        // Pairs whose value is null are dropped from the query, so the first page goes without
        // since_id.
        val searchParams = listOf(
            "order_by" to orderBy,
            "npp" to npp.toString(),
            "since_id" to sinceId,
        ).nonNullSecondPairs()

        // Differs from `fetchBanners` only in path, parameters, payload class and the first
        // trailing boolean (false here, true there). This path also starts with a slash.
        return Requests.request(
            HttpMethod.GET,
            "/app/v1/community/index/post_list",
            searchParams,
            LoginManager.userId,
            LoginManager.sessionId,
            ConfigRepository.themeMode,
            null,
            Requests.getDefaultQuery().orEmpty(),
            HomePostsPayload::class.java,
            12000L,
            JsonHelper.defaultMoshi,
            Dispatchers.IO,
            false,
            true,
            null,
            false,
            null,
        )
    }
}
