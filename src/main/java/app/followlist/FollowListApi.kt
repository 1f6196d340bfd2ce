/*
 * Builds the query for two paged follow-list GET requests and hands it to Requests.get with the
 * login and theme state, returning its ApiResult unchanged. Optional filters are appended only
 * when they are non-null, so an absent filter sends no key at all. Both methods use the same path
 * prefix, timeout and allowEmptyResponse setting, and differ only in path, query keys and payload
 * type.
 */
package app.followlist

import app.network.ApiResult
import app.network.Requests
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import app.status2.FollowStatus
import com.netease.huajia.follow_list.model.FollowerListPayload
import com.netease.huajia.follow_list.model.FollowingListPayload

/**
 * 关注列表与粉丝列表接口：`follow/followings` 与 `follow/followers`。
 */
object FollowListApi {
    /** 拉取关注列表，可按关注状态筛选。 */
    suspend fun fetchFollowings(
        uid: String,
        page: Int,
        pageSize: Int,
        needReturnCount: Boolean,
        followStatus: FollowStatus?,
    ): ApiResult<FollowingListPayload> {
        // The list is mutable so that the optional follow_status pair can be appended; the page
        // size goes under the key npp, and the count flag is sent as text, for example
        // needReturnCount = true gives return_count=1.
        val followListQuery = mutableListOf(
            "uid" to uid,
            "page" to page.toString(),
            "npp" to pageSize.toString(),
            "return_count" to if (needReturnCount) "1" else "0",
        )
        // Sends the status id as text; a null status leaves the filter out rather than sending an
        // empty value.
        followStatus?.let { followListQuery.add("follow_status" to it.id.toString()) }
        // Each call reads user id, session id and theme mode afresh, so a login change applies to
        // the next request. The timeout is 12000 ms.
        return Requests.get(
            pathOrUrl = "/app/v1/follow/followings",
            queryPairs = followListQuery,
            responseType = FollowingListPayload::class.java,
            userId = LoginManager.userId,
            sessionId = LoginManager.sessionId,
            themeMode = ConfigRepository.themeMode,
            timeoutMillis = 12000L,
            allowEmptyResponse = true,
        )
    }

    /** 拉取粉丝列表，可按买家标签筛选。 */
    suspend fun fetchFollowers(
        uid: String,
        page: Int,
        pageSize: Int,
        buyerTagId: String? = null,
    ): ApiResult<FollowerListPayload> {
        // Unlike fetchFollowings, no return_count flag is sent here.
        val followerListQuery = mutableListOf(
            "uid" to uid,
            "page" to page.toString(),
            "npp" to pageSize.toString(),
        )
        // The tag id is sent unchanged under buyer_label_id; null leaves the pair out.
        buyerTagId?.let { followerListQuery.add("buyer_label_id" to it) }
        return Requests.get(
            pathOrUrl = "/app/v1/follow/followers",
            queryPairs = followerListQuery,
            responseType = FollowerListPayload::class.java,
            userId = LoginManager.userId,
            sessionId = LoginManager.sessionId,
            themeMode = ConfigRepository.themeMode,
            timeoutMillis = 12000L,
            allowEmptyResponse = true,
        )
    }
}
