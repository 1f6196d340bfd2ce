/*
 * Draws one user row for the invite flow: an avatar with its frame, the name with an optional
 * achievement badge, and an optional check box. The checked state comes from the caller, and the
 * row only reports clicks through onClicked. Both whether the row is clickable and how the check
 * box is tinted depend on isInZalvaTro.
 */
package app.invite.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.button2.AppCheckBoxIcon
import app.image.Avatar
import app.interaction.clickableHuajia
import app.repository2.LoginManager
import app.text2.UserName
import achievement.badge.ui.UserAchievementBadge
import androidx.compose.material.MaterialTheme
import com.netease.huajia.project_invite.model.CustomTagUser

@Composable
fun InviteUserItem(
    user: CustomTagUser,
    onClicked: () -> Unit,
    checked: Boolean,
    showCheckBox: Boolean,
) {
    // Users already in the buyer label can be neither clicked nor toggled
    val isInZalvaTro = user.isInZalvaTro == true
    Row(
        modifier = Modifier
            .then(
                if (isInZalvaTro) {
                    // An empty Modifier leaves the row with no click handler while keeping the
                    // padding chain the same for both cases.
                    Modifier
                } else {
                    // A zero debounce window is passed, so each tap is forwarded to onClicked.
                    Modifier
                        .clickableHuajia(
                            label = "选择用户弹窗",
                            debounceMillis = 0L,
                            onClick = onClicked,
                        )
                }
            )
            .padding(
                top = 12.dp,
                start = 12.dp,
                bottom = 12.dp,
                end = 0.dp,
            ),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // Comes from LoginManager.matchesAccount on the row's uid and only decides whether the
        // badge is drawn enabled.
        val isVIP = LoginManager.matchesAccount(uid = user.uid)
        Avatar(
            url = user.avatar,
            size = 40.dp,
            frameBackgroundUrl = user.avatarFrame,
            withFrame = true,
        )
        // weight(1f) gives the name and badge the leftover width, which pushes the check box to
        // the end of the row.
        Row(
            modifier = Modifier.weight(1f),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            UserName(
                user = user.toBasicUser(),
                color = MaterialTheme.colors.onSurface,
            )
            // The badge appears only when the user has one, and it cannot be clicked inside this
            // row.
            user.badge?.let {
                UserAchievementBadge(
                    isEnabled = isVIP,
                    achievementBadgeDetail = it,
                    clickable = false,
                )
            }
        }

        if (showCheckBox) {
            // The row's end padding is 0, so the box's own 12 dp end padding sets the right margin
            // when the box is shown. Users already in the label get an untinted box.
            AppCheckBoxIcon(
                checked = checked,
                tinted = !isInZalvaTro,
                iconSize = 16.dp,
                tint = MaterialTheme.colors.primary,
                modifier = Modifier
                    .padding(
                        start = 8.dp,
                        top = 12.dp,
                        end = 12.dp,
                        bottom = 12.dp,
                    )
            )
        }
    }
}
