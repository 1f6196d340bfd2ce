/*
 * Draws one interactive notification as a tappable row. The avatar and its frame come first, then
 * a column with the sender's name, the description and a relative time. A red dot sits at the end
 * while the row is unread.
 */
package app.messagepage

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.image.Avatar
import app.text.TimeFormatter
import app.theme.AppTheme
import com.netease.huajia.im_sys.model.InteractiveNotification
import im.vm.InteractiveNotificationViewModel

/**
 * One row of the interactive notifications (written from its caller): the sender's avatar and name,
 * what they did and when, and a dot while the row is unread (read on the server or tapped here).
 */
@Composable
internal fun InteractiveNotificationLayout(
    viewModel: InteractiveNotificationViewModel,
    item: InteractiveNotification,
    onClick: () -> Unit,
) {
    // The row counts as read if the server marked it or the view model's readStates holds true for
    // its id. A missing entry compares as false, so that row stays unread.
    val read = item.isRead || viewModel.readStates[item.id] == true
    Row(
        Modifier.fillMaxWidth().clickable { onClick() }.padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Avatar(item.sender.avatar, size = 40.dp, frameBackgroundUrl = item.sender.avatarFrame)
        // weight(1f) gives the text column all the width left after the avatar, which pushes the
        // dot to the row's end.
        Column(Modifier.weight(1f).padding(start = 12.dp)) {
            Text(item.sender.name, color = MaterialTheme.colors.onBackground, style = AppTheme.text.subtitle2)
            Text(item.msgDesc, color = MaterialTheme.colors.onBackground, style = AppTheme.text.body2)
            // addTimeTsSecs is in seconds and is scaled to milliseconds before formatting; for
            // example, 120 becomes 120000.
            Text(
                TimeFormatter.formatRelativeTime(item.addTimeTsSecs * 1000),
                color = MaterialTheme.colors.onBackground.copy(alpha = AppTheme.textAlphaOnBackground.tertiary),
                style = AppTheme.text.caption,
            )
        }
        // Nothing in this composable updates readStates. The dot goes away only when the item or
        // the view model's state changes.
        if (!read) {
            Spacer(Modifier.size(8.dp).background(MaterialTheme.colors.error, CircleShape))
        }
    }
}
