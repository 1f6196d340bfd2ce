/*
 * Hosts a Compose achievement badge inside a classic View. Three snapshot states hold whether the
 * badge is unlocked, which badge detail to draw and the badge size. Content reads all three, so
 * writing any of them through the getters recomposes the badge. Nothing is drawn until a detail is
 * set.
 */
package com.netease.huajia.achievement_badge_base_ui

import android.content.Context
import android.util.AttributeSet
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.AbstractComposeView
import app.theme.AppTheme
import achievement.badge.ui.UserAchievementBadge
import com.netease.huajia.achievement_badge_base.model.AchievementBadgeDetail
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

class UserAchievementBadgeView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : AbstractComposeView(context, attrs, defStyle) {

    @Composable
    override fun Content() {
        // A null detail returns before AppTheme, so the view stays empty until a caller sets a
        // non-null value through getAchievementBadgeDetail().
        val detail = achievementBadgeDetail.value?:return
        AppTheme {
            UserAchievementBadge(
                isEnabled = unlocked.value,
                achievementBadgeDetail = detail,
                size = badgeSize.value
            )
        }
    }


    private val unlocked = mutableStateOf(false)

    private val achievementBadgeDetail: MutableState<AchievementBadgeDetail?> = mutableStateOf(null)

    /**
     * The badge is 16 dp until a caller assigns another size through getBadgeSize().
     */
    private val badgeSize: MutableState<Dp> = mutableStateOf(16.dp)

    /**
     * Returns the state object itself, not its current value, so callers change the badge by
     * assigning .value on what they get back.
     */
    fun getUnlocked(): MutableState<Boolean> {
        return unlocked
    }

    fun getAchievementBadgeDetail(): MutableState<AchievementBadgeDetail?> {
        return achievementBadgeDetail
    }

    fun getBadgeSize(): MutableState<Dp> {
        return badgeSize
    }

}
