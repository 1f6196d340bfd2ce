/*
 * Shows a badge icon as a circular thumbnail, 16.dp square by default. When clickable, tapping the
 * icon opens the badge detail dialog. The remembered showDialog state is passed to
 * AchievementBadgeDetailDialog, which is composed every time. The tap handler only sets that state
 * to true.
 */
package achievement.badge.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.graphics.Color
import app.image.Thumbnail
import com.netease.huajia.achievement_badge_base.model.AchievementBadgeDetail

@Composable
fun UserAchievementBadge(
    modifier: Modifier = Modifier,
    isEnabled: Boolean,
    achievementBadgeDetail: AchievementBadgeDetail,
    isWorn: Boolean? = null,
    clickable: Boolean = true,
    size: Dp = 16.dp,
) {
    // 显示成就徽章
    var showDialog = remember {
        // Starting at false keeps the dialog hidden on first composition. Because remember is
        // used, the value survives recomposition.
        mutableStateOf(false)
    }

    // modal
    AchievementBadgeDetailDialog(
        showDialog,
        isEnabled,
        false,
        false,
        achievementBadgeDetail,
    )

    // The caller's modifier is chained after the clip and the click handler, so it is applied
    // inside them.
    Thumbnail(
        url = achievementBadgeDetail.iconUrl,
        modifier = Modifier.clip(CircleShape)
            .then(
                if (clickable) {
                    // When clickable is false, no click handler is attached, so nothing here can
                    // open the dialog.
                    Modifier.clickable(
                        onClick = {
                            showDialog.value = true
                        }
                    )
                } else Modifier
            )
            .then(modifier),
        width = size,
        defaultHeight = size,
        backgroundColor = Color.Transparent,
    )
}
