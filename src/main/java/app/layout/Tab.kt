package app.layout

import androidx.compose.ui.graphics.Color

/**
 * badgeCount of 0 shows no number; showBadgeWithoutCount decides whether a bare dot still appears.
 */
data class Tab(
    val id: String,
    val name: String,
    val trailingIconRes: Int? = null,
    // 气泡提示文案
    val trailingBubbleTips: String? = null,
    val topIconUrl: String? = null,
    val leadingIconUrl: String? = null,
    val value: String? = null,
    val badgeCount: Int = 0,
    val showBadgeWithoutCount: Boolean = false,
    val badgeColor: Color? = null,
    // Tab 级别新标签
    val showNewTag: Boolean = false,
    // Small text shown after a secondary tab's name
    val subtitle: String? = null,
)
