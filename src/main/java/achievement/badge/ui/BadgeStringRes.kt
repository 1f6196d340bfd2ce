package achievement.badge.ui

import com.netease.huajia.R

/** Toasts after a badge's visibility is changed on the badge page (UserAchievementBadgesViewModel.changeBadgeVisible). */
object BadgeStringRes {
    val badgePublishedToast: Int = R.string.badge_published_toast
    val badgePrivateToast: Int = R.string.badge_private_toast
}
