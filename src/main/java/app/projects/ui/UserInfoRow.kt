/*
 * Holds two user-display composables built on the framed `Avatar`. `AppliedUsersRow` stacks every
 * user's avatar in a `Box` with growing start padding, so each one overlaps the one before it.
 * `UserInfoRow` shows one user's avatar, their name on a single ellipsized line and, when a
 * description is present, an `EternalLoveTag`.
 */
package app.projects.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.image.Avatar
import app.tag.EternalLoveTag
import app.text2.UserName
import app.theme.AppTheme
import com.netease.huajia.core.model.user.BasicUser

@Composable
fun AppliedUsersRow(
    modifier: Modifier = Modifier,
    avatarSize: Dp,
    users: List<BasicUser>,
) {
    Box(
        modifier = modifier,
    ) {
        // each avatar is shifted by half an avatar size so they overlap
        users.forEachIndexed { index, it ->
            Avatar(
                url = it.avatar,
                size = avatarSize,
                spacePadding = PaddingValues(end = 4.dp),
                frameBackgroundUrl = it.avatarFrame,
                withFrame = true,
                modifier = Modifier.padding(start = (avatarSize.value * (index / 2f)).dp),
            )
        }
    }
}

private val NOTIFY_SPACING = 16.dp
/**
 * This works out to 16dp × 0.25 / 2 = 2dp, recomputed on each read because it is a getter.
 */
private val EIGHTH_NOTIFY_SPACING: Dp
    get() = NOTIFY_SPACING * 0.25f / 2

@Composable
fun UserInfoRow(
    user: BasicUser,
    avatarSize: Dp = NOTIFY_SPACING,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Avatar(
            url = user.avatar,
            size = avatarSize,
            modifier = Modifier.offset(x = -EIGHTH_NOTIFY_SPACING),
            spacePadding = PaddingValues(end = 4.dp),
            frameBackgroundUrl = user.avatarFrame,
            withFrame = true,
        )

        UserName(
            user = user,
            color = MaterialTheme.colorScheme.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.primary),
            modifier = Modifier.weight(1f, fill = false),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            style = androidx.compose.material.MaterialTheme.typography.body2,
        )

        // A null or blank description hides the tag completely, whatever the level is.
        val eternalLoveTagDesc = user.eternalLoveTagDesc?.takeIf { it.isNotBlank() }
        if (eternalLoveTagDesc != null) {
            EternalLoveTag(
                level = user.eternalLoveTagLevel,
                description = eternalLoveTagDesc,
                modifier = Modifier.padding(start = 4.dp),
            )
        }
    }
}
