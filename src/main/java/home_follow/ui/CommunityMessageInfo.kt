/*
 * Renders the header of a community message: a first row with the author's name followed by their
 * badge and official tag, and a second row with an optional sticky label, the creation time, the
 * push description and an optional audit tag. The public composable builds both rows, and the two
 * private helpers supply the name and the trailing badge and tag content. Whether the sticky label
 * and the audit tag appear depends on both the caller's flags and the message's own fields.
 */
package home_follow.ui

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.netease.huajia.home_follow.model.CommunityMessageListPayload
import com.netease.huajia.home_follow.model.toBasicUser
import achievement.badge.ui.UserAchievementBadge
import app.tag.OfficialTag
import app.text2.UserName
import app.text2.NameSize
import app.theme.AppTheme
import app.layout.OneRowWithFixedTrailLayout
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import app.post.PostAuditStatusTag
import com.netease.huajia.R

/**
 * showSticky and showAuditStatus only gate their elements; each element also needs the matching
 * field on communityMessage to be true before it is drawn.
 */
@Composable
fun CommunityMessageInfo(
    modifier: Modifier = Modifier,
    showAuditStatus: Boolean,
    showSticky: Boolean,
    user: CommunityMessageListPayload.User,
    communityMessage: CommunityMessageListPayload.CommunityMessage,
    onUserNameClicked: () -> Unit
) {
    Column(
        modifier = modifier
    ) {
        // The name goes in contentStart and the badge and tag row in contentStartTrail, while the
        // final trailing slot is passed an empty lambda.
        OneRowWithFixedTrailLayout(
            modifier = Modifier.padding(end = 4.dp),
            contentStart = {
                UserNameContent(user, onUserNameClicked)
            },
            contentStartTrail = {
                TrailContent(user)
            }
        ) {
        }

        Row(
            modifier = Modifier.padding(top = 2.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // isStickyTop is nullable, so comparing it with true treats null the same as false.
            if (showSticky && communityMessage.isStickyTop == true) {
                // Padding applied after the border sits inside the outline, giving 4dp on the
                // sides and 1dp on the top and bottom; the end padding set before the border
                // spaces the label from the time text.
                Box(
                    modifier = Modifier
                        .padding(end = 4.dp)
                        .border(
                            width = 0.5.dp,
                            color = AppTheme.colors.primary,
                            shape = RoundedCornerShape(4.dp)
                        )
                        .padding(horizontal = 4.dp, vertical = 1.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        modifier = Modifier,
                        text = stringResource(R.string.sticky_top),
                        style = AppTheme.text.overline,
                        color = AppTheme.colors.primary
                    )
                }
            }

            // A trailing dot separates the time from the push description; for example, a
            // createTimeDesc of "2h" is shown as "2h·".
            Text(
                "${communityMessage.createTimeDesc}·",
                color = MaterialTheme.colorScheme.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
                style = AppTheme.text.caption
            )
            Text(
                communityMessage.pushContentDesc,
                color = AppTheme.colors.primary,
                style = AppTheme.text.caption
            )

            // auditStatus is force-unwrapped, so it must be non-null whenever isUnderReview is
            // true and the caller sets showAuditStatus, or this throws.
            if (showAuditStatus && communityMessage.isUnderReview) {
                PostAuditStatusTag(auditStatus = communityMessage.auditStatus!!, Modifier.padding(start = 4.dp))
            }
        }
    }
}

@Composable
private fun UserNameContent(
    user: CommunityMessageListPayload.User,
    onUserNameClicked: () -> Unit
) {
    // Converts the payload user into the model type that UserName takes.
    val modelUser = user.toBasicUser()
    // The name is limited to one line and ends with an ellipsis when it is too long.
    UserName(
        user = modelUser,
        color = MaterialTheme.colorScheme.onSurface,
        onNameClick = onUserNameClicked,
        style = AppTheme.text.body2,
        nameSize = NameSize.SMALL,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis
    )
}

@Composable
private fun TrailContent(
    user: CommunityMessageListPayload.User,
) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(2.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The badge appears only when the user has one, and it is enabled only when user.uid
        // matches the account that LoginManager checks against.
        user.badge?.let {
            UserAchievementBadge(
                isEnabled = LoginManager.matchesAccount(uid = user.uid),
                achievementBadgeDetail = it,
            )
        }
        // The official tag is decided by ConfigRepository from the uid, not by any field in the
        // payload.
        if (ConfigRepository.hasOfficialAccount(userId = user.uid)) {
            OfficialTag()
        }
    }
}
