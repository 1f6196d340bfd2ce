/*
 * Immutable data class holding a shown flag together with one badge detail and its progress
 * payload.
 */
package achievement.badge.state

import com.netease.huajia.achievement_badge.model.AchievementBadgeProgressPayload
import com.netease.huajia.achievement_badge_base.model.AchievementBadgeDetail

internal data class ShowUnattainedDialogState(
    val shown: Boolean,
    val achievementBadgeDetail: AchievementBadgeDetail,
    val progressData: AchievementBadgeProgressPayload,
)
