/*
 * Lays out one user's row: the caller's modifier and padding wrap an avatar and the name, centred
 * vertically.
 */
package useritem

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.image.Avatar

/** A user's row: the avatar at [avatarSize], then the (highlighted) [name]. */
@Composable
fun UserInfoItem(
    modifier: Modifier,
    padding: PaddingValues,
    name: AnnotatedString,
    avatarUrl: String,
    avatarSize: Dp,
) {
    // The padding comes after the caller's modifier, so anything that modifier sets, such as a
    // background or a click, covers the padded area too.
    Row(modifier.padding(padding), verticalAlignment = Alignment.CenterVertically) {
        Avatar(url = avatarUrl, size = avatarSize)
        // Kept to one line, so a long name is cut off at the row's end.
        Text(name, Modifier.padding(start = 8.dp), maxLines = 1)
    }
}
