/*
 * Screen state for a user's achievement badges, kept as Compose snapshot holders so that writes to
 * any field recompose the composables that read it. The initial page data and the badge sub page
 * each have their own load state and error message, which start as LOADING and an empty string.
 * Nullable holders stay null until a value is assigned.
 */
package achievement.badge.state

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import app.layout.Tab
import com.netease.huajia.achievement_badge.model.AchievementBadgePayload
import com.netease.huajia.achievement_badge.model.AchievementBadgeUser
import app.loadable.LoadState

/**
 * copy() is shallow, so a copy shares these same holders and writes through either are seen by
 * both. pageTabs is a val, so callers change its contents in place rather than replacing the list.
 */
internal data class UserAchievementBadgesUIState(
    // Page front data initial loading
    val pageFrontDataInitialLoadable: MutableState<LoadState> = mutableStateOf(LoadState.LOADING),

    // Error message in case of initial loading failure
    val pageFrontDataInitialErrMsg: MutableState<String> = mutableStateOf(""),

    val userAchievementBadgePayload: MutableState<AchievementBadgePayload?> = mutableStateOf(null),

    val showAchievementBadgeDetailDialog: MutableState<Boolean> = mutableStateOf(false),

    val showLoadingDialog: MutableState<Boolean> = mutableStateOf(false),

    val user: MutableState<AchievementBadgeUser?> = mutableStateOf(null),

    val attainedBadgesCount: MutableState<Int?> = mutableStateOf(null),

    // 保存 FAQ 的 URL
    val faqUrl: MutableState<String?> = mutableStateOf(null),

    // badge sub page 的加载状态及错误提示
    val badgeSubPageLoadable: MutableState<LoadState> = mutableStateOf(LoadState.LOADING),
    val badgeSubPageErrMsg: MutableState<String> = mutableStateOf(""),

    // 页面 TAB 列表
    val pageTabs: MutableList<Tab> = mutableStateListOf(),

    val tabSwitched: MutableState<Boolean> = mutableStateOf(false),

    val selectedBadgeTab: MutableState<Tab?> = mutableStateOf(null),

    val showUnattainedDialogState: MutableState<ShowUnattainedDialogState?> = mutableStateOf(null)
)
