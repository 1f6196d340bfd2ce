/*
 * Shows a non-empty message as a compact row with an error icon and caption text, both tinted with
 * the theme's error color. The row sits on rounded 12 dp corners over the same color at 10% alpha.
 * Null or empty content renders nothing.
 */
package app.calroria

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.theme.AppTheme

@Composable
fun ImBlockMessage(content: String?) {
    // Returning early emits no layout at all, so callers need not check the text themselves and
    // never get a tinted pill holding only an icon.
    if (content.isNullOrEmpty()) return

    val contentColor = MaterialTheme.colors.error

    val rowModifier = Modifier
        .clip(RoundedCornerShape(12.dp))
        .background(contentColor.copy(alpha = 0.1f))
        .padding(vertical = 4.dp, horizontal = 6.dp)
    Row(
        modifier = rowModifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A null contentDescription marks the icon as decorative, so accessibility services
        // announce only the message text.
        Icon(
            painter = painterResource(id = DrawableIds.ic_error),
            contentDescription = null,
            modifier = Modifier.padding(end = 4.dp),
            tint = contentColor,
        )
        Text(
            text = content,
            color = contentColor,
            style = AppTheme.text.caption
        )
    }

}
