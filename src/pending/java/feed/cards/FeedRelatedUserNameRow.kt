package feed.cards

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import achievement.badge.ui.UserAchievementBadge
import com.netease.huajia.feed_detail.model.FeedUser
import preview.isInComposePreviewMode
import app.repository2.ConfigRepository
import userstate.UserStatusChecker
import app.text2.NameSize
import app.text2.UserName
import com.netease.huajia.composable_view.tag.FanTag
import app.tag.RealNameAuthTag

@Composable
fun FeedRelatedUserNameRow(
    user: FeedUser,
    modifier: Modifier = Modifier,
    textStyle: TextStyle = MaterialTheme.typography.b(),
    textColor: Color = MaterialTheme.colorScheme.i()
) {
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(2.dp)
    ) {
        // weight with fill = false lets a long name shrink and ellipsize, so the tags after it
        // stay visible.
        UserName(
            user = user.basicUser,
            color = textColor,
            textStyle = textStyle,
            modifier = Modifier.weight(1F, fill = false),
            size = NameSize.SMALL,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        // Preview mode never queries UserStatusChecker and always treats the user as not a fan.
        val fanEnabled = if (isInComposePreviewMode()) false else UserStatusChecker.isFan(uid = user.uid)
        // The badge is drawn only when detail is present. It receives the fan state computed
        // above.
        user.detail?.let { detail ->
            UserAchievementBadge(
                isFan = fanEnabled,
                detail = detail,
                size = 16.dp
            )
        }
        // Preview mode forces this to true, so FanTag is always drawn there.
        val accountEnabled = if (isInComposePreviewMode()) true else ConfigRepository.isAccountEnabled(user.uid)
        if (accountEnabled) {
            FanTag()
        }
        // RealNameAuthTag shows only when the user is not a fan, nameColorHex is exactly true
        // (null counts as false), and FanTag is not shown. The two tags therefore never appear
        // together.
        if (!fanEnabled && user.nameColorHex == true && !accountEnabled) {
            RealNameAuthTag()
        }
    }
}
