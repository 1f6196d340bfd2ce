/*
 * Draws a compact rounded row made of a leading icon, a description text and a trailing icon. All
 * three share one content color, which is chosen from isOpen. That same color, at low alpha, also
 * draws the thin border and the background fill. As a result, switching between the open and
 * closed states changes every part of the row together. The caller's modifier is applied first,
 * before the border, background and padding.
 */
package user_detail.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.border
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import app.drawable.UserDetailDrawables
import app.icons.CommonDrawables
import app.modifier.contentPadding
import app.theme.AppTheme

@Composable
fun EvveTixEntrance(
    modifier: Modifier = Modifier,
    isOpen: Boolean,
    description: String,
) {

    // When isOpen is true this is the active primary color, otherwise the inactive one. Both icon
    // tints and the text color reuse this value.
    val contentColor: Color = if (isOpen) {
        AppTheme.colors.primary.active
    } else {
        AppTheme.colors.primary.inactive
    }
    // The border and background share this shape, so the fill follows the same 4dp corners as the
    // outline.
    val shape = RoundedCornerShape(4.dp)
    // The border is drawn at 10% alpha and the fill at 5% alpha of the content color.
    // contentPadding(2) comes after both, so the padding sits inside the border and fill.
    Row(
        modifier = modifier
            .border(0.5.dp, contentColor.copy(alpha = 0.1f), shape)
            .background(contentColor.copy(alpha = 0.05f), shape)
            .contentPadding(2),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            painter = painterResource(UserDetailDrawables.leadingIcon),
            contentDescription = "",
            tint = contentColor,
        )
        // The 4dp start and 2dp end padding space the text apart from the two icons.
        Text(
            text = description,
            modifier = Modifier.padding(start = 4.dp, top = 0.dp, end = 2.dp, bottom = 0.dp),
            color = contentColor,
            style = AppTheme.text.caption,
        )
        Icon(
            painter = painterResource(CommonDrawables.trailingIcon),
            contentDescription = "",
            tint = contentColor,
        )
    }
}
