/*
 * Draws a video marker: an untinted icon sized to the given height and centered in a box. When a
 * duration is known, the formatted duration is laid over the box's bottom-end corner. Only a
 * non-null, positive duration shows the label, so null or zero leaves just the icon.
 */
package app.composable.custom

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import app.res2.DrawableRes
import app.text.TimeFormatter
import theme.ThemeTokens as AppTheme

@Composable
fun VideoTag(
    duration: Long?,
    textSize: TextUnit,
    height: Dp,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current

    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center
    ) {
        // Color.Unspecified keeps the drawable's own colors. The icon is a height-by-height square
        // with 4dp of padding on each side.
        Icon(
            painter = painterResource(id = DrawableRes.videoTagIcon),
            contentDescription = null,
            modifier =
            Modifier
                .padding(horizontal = 4.dp, vertical = 0.dp)
                .size(height)
                .shadow(elevation = 4.dp),
            tint = Color.Unspecified
        )
        if (duration != null && duration > 0) {
            val text = TimeFormatter.formatDuration(duration, true)

            // Inset 6dp from the end and 3dp from the bottom of the box. The label is one line,
            // ellipsized when too long, and clip = false leaves it unclipped by the shadow's
            // shape.
            val bubbleModifier =
                Modifier
                    .align(Alignment.BottomEnd)
                    .padding(start = 0.dp, top = 0.dp, end = 6.dp, bottom = 3.dp)
                    .shadow(elevation = 8.dp, clip = false)

            Text(
                text = text,
                modifier = bubbleModifier,
                color = AppTheme.colors.mediaTag.text,
                fontSize =
                textSize,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = AppTheme.text.tagLabel
            )
        }
    }
}
