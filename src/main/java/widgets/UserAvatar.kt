package widgets

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.image.Avatar
import app.theme.AppTheme
import com.netease.huajia.core.model.user.BasicUser

/** A user's avatar of [size] followed by the name. Written from its callers (the commission rows). */
@Composable
fun UserAvatar(user: BasicUser, size: Dp, modifier: Modifier = Modifier) {
    Row(modifier = modifier, verticalAlignment = Alignment.CenterVertically) {
        Avatar(url = user.avatar, size = size, frameBackgroundUrl = user.avatarFrame)
        Text(
            text = user.name,
            modifier = Modifier.padding(start = 6.dp),
            color = AppTheme.colors.onSurface,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            style = AppTheme.text.body2,
        )
    }
}

/** The avatars of [users], each of [size], overlapping by a quarter. Written from its callers. */
@Composable
fun UserAvatarGroup(modifier: Modifier = Modifier, size: Dp, users: List<BasicUser>) {
    Row(modifier = modifier, horizontalArrangement = Arrangement.spacedBy(-size / 4)) {
        users.forEach { Avatar(url = it.avatar, size = size) }
    }
}
