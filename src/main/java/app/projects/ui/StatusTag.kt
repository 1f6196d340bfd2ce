/*
 * Draws a coloured status label, by default on a 10% alpha tint of the text colour. Passing
 * `onClick` turns the label into a tappable chip. Each part of the chip's look depends on that one
 * null check: the clickable modifier, the corner shape, the horizontal padding and a trailing
 * icon.
 */
package app.projects.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.interaction.clickableHuajia as huajiaClickable
import com.netease.huajia.R
import app.theme.AppTheme

@Composable
fun StatusTag(
    statusDescription: String,
    color: Color,
    modifier: Modifier = Modifier,
    backgroundColor: Color = color.copy(alpha = 0.1f),
    onClick: (() -> Unit)? = null,
) {
    // The clickable modifier is chained first, so the touch area also covers the background and
    // padding added below.
    val clickableModifier = if (onClick == null) {
        modifier
    } else {
        modifier.huajiaClickable("", onClick = onClick)
    }
    Row(
        modifier = if (backgroundColor == Color.Transparent) {
            clickableModifier
        } else {
            clickableModifier
                .background(
                    backgroundColor,
                    if (onClick != null) RoundedCornerShape(2.dp) else RoundedCornerShape(100),
                )
                .padding(horizontal = if (onClick != null) 8.dp else 6.dp, vertical = 2.dp)
        },
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = statusDescription,
            color = color,
            style = AppTheme.text.caption,
        )

        // The icon is decorative (null content description) and is tinted to match the text.
        onClick?.let {
            Icon(
                painter = painterResource(R.drawable.ic_status_tag_action),
                contentDescription = null,
                tint = color,
            )
        }
    }
}
