/*
 * Searches followings by name one page at a time, reusing the FollowingListPayload type so results
 * parse like the plain following list.
 */
package app.followlist

import app.network.ApiResult
import app.network.Requests
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import com.netease.huajia.follow_list.model.FollowingListPayload

object FollowingSearchApi {
    suspend fun searchFollowings(
        searchName: String,
        page: Int,
        pageSize: Int,
    ): ApiResult<FollowingListPayload> {
        // The query has no optional pairs, so a fixed list is enough; searchName is sent unchanged
        // under the key name, with the same headers and timeout as FollowListApi.
        return Requests.get(
            pathOrUrl = "/app/v1/follow/search/followings",
            queryPairs = listOf(
                "name" to searchName,
                "page" to page.toString(),
                "npp" to pageSize.toString(),
            ),
            responseType = FollowingListPayload::class.java,
            userId = LoginManager.userId,
            sessionId = LoginManager.sessionId,
            themeMode = ConfigRepository.themeMode,
            timeoutMillis = 12000L,
            allowEmptyResponse = true,
        )
    }
}
