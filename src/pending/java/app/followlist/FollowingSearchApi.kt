package app.followlist

import app.http.HttpMethod2
import app.json.JsonHelper
import app.network.ApiResult
import app.network.Requests
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import com.netease.huajia.follow_list.model.FollowingListPayload
import kotlinx.coroutines.Dispatchers

/**
 * Searches the followings list by name and returns the same payload type as
 * FollowListApi.fetchFollowings.
 */
object FollowingSearchApi {
    suspend fun searchFollowings(
        searchName: String,
        page: Int,
        pageSize: Int,
    ): ApiResult<FollowingListPayload> {
        // The name is passed through unchanged, so an empty string is still sent as name. The
        // timeout and flags match the other follow-list calls.
        return Requests.get(
            HttpMethod2.GET,
            route = "/app/v1/follow/search/followings",
            query = listOf(
                "name" to searchName,
                "page" to page.toString(),
                "npp" to pageSize.toString(),
            ),
            uid = LoginManager.getUserId(),
            sessionId = LoginManager.getSessionId(),
            themeMode = ConfigRepository.getThemeMode(),
            null,
            extraQuery = Requests.getDefaultQuery(),
            responseK = FollowingListPayload::class.java,
            12000L,
            moshi = JsonHelper.getDefaultMoshi(),
            dispatcher = Dispatchers.IO,
            true,
            true,
            null,
            false,
            null,
        )
    }
}
