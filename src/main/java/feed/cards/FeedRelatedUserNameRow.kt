/*
 * Renders a single row for a feed user: the name, an optional achievement badge, and up to two
 * tags chosen from login and config lookups. In preview inspection mode both lookups are skipped
 * and fixed values are used instead.
 */
package feed.cards

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material.MaterialTheme
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import achievement.badge.ui.UserAchievementBadge
import com.netease.huajia.feed_detail.model.FeedUser
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import app.text2.NameSize
import app.text2.UserName
import app.tag.FanTag
import app.tag.RealNameAuthTag

@Composable
fun FeedRelatedUserNameRow(
    user: FeedUser,
    modifier: Modifier = Modifier,
    textStyle: TextStyle = MaterialTheme.typography.body2,
    textColor: Color = MaterialTheme.colors.onSurface
) {
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(2.dp)
    ) {
        // weight(1F, fill = false) lets the name take only the width it needs, but shrink to one
        // ellipsized line when the badge and tags need room.
        UserName(
            user = user.basicUser,
            color = textColor,
            style = textStyle,
            modifier = Modifier.weight(1F, fill = false),
            nameSize = NameSize.SMALL,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        // In inspection mode this is false, so any badge renders disabled.
        val fanEnabled = if (LocalInspectionMode.current) false else LoginManager.matchesAccount(uid = user.uid)
        user.badge?.let { detail ->
            UserAchievementBadge(
                isEnabled = fanEnabled,
                achievementBadgeDetail = detail,
                size = 16.dp
            )
        }
        // True in inspection mode, so previews show FanTag and never RealNameAuthTag.
        val accountEnabled = if (LocalInspectionMode.current) true else ConfigRepository.isAccountEnabled(user.uid)
        if (accountEnabled) {
            FanTag()
        }
        // All three must hold, and isMyFan must be exactly true; a null isMyFan shows no tag here.
        if (!fanEnabled && user.isMyFan == true && !accountEnabled) {
            RealNameAuthTag()
        }
    }
}
