/*
 * Builds the GET requests for a user's achievement badge list and for a single badge's progress.
 * Each call returns the ApiResult from Requests.get, typed with its payload model, and keeps no
 * state between calls.
 */
package achievement.badge2

import app.collections.nonNullSecondPairs
import app.network.ApiResult
import app.network.Requests
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import com.netease.huajia.achievement_badge.model.AchievementBadgeCategory
import com.netease.huajia.achievement_badge.model.AchievementBadgePayload
import com.netease.huajia.achievement_badge.model.AchievementBadgeProgressPayload

object AchievementBadgeApi {
    /**
     * 获取成就徽章列表。
     *
     * [uid]：String
     *
     * [category]：AchievementBadgeCategory
     *
     * 返回 ApiResult<AchievementBadgePayload>。
     */
    suspend fun fetchBadgeList(
        uid: String,
        category: AchievementBadgeCategory?
    ): ApiResult<AchievementBadgePayload> {
        // With no category the badge_type pair carries null, and the query list goes through
        // nonNullSecondPairs before it is sent.
        return Requests.get(
            path = "/napp/account/badge/list",
            query = listOf("uid" to uid, "badge_type" to category?.id).nonNullSecondPairs()
        )
    }

    /**
     * 获取徽章进度详情。
     *
     * [badgeId]：String
     *
     * 返回 ApiResult<AchievementBadgeProgressPayload>。
     */
    suspend fun fetchBadgeProgress(badgeId: String): ApiResult<AchievementBadgeProgressPayload> {
        // The query holds only badge_id, which is passed as given.
        return Requests.get(
            path = "/napp/account/badge/progress",
            query = listOf("badge_id" to badgeId).nonNullSecondPairs()
        )
    }
}
