/*
 * Draws a date label between a previous and a next arrow button and forwards arrow taps to the
 * caller's callbacks. Both buttons share one private helper that draws the same left-arrow icon,
 * rotating it for the next direction and dimming it when disabled.
 */
package albetro.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.interaction.clickableWithoutIndication
import com.netease.huajia.R
import app.theme.AppTheme
import compose.withAlpha

@Composable
private fun drawArrowButton(
    enabled: Boolean,
    isPrevious: Boolean,
    padding: PaddingValues,
    onClick: () -> Unit,
) {
    // Clicks are ignored while disabled because enabled is passed to the click modifier, and the
    // first padding sits outside the rounded surface background, so it enlarges the tap area
    // around it.
    Box(
        modifier = Modifier
            .clickableWithoutIndication(onClick = onClick, enabled = enabled)
            .padding(padding)
            .background(AppTheme.colors.surface, RoundedCornerShape(4.dp))
            .padding(
                start = if (isPrevious) 4.dp else 2.dp,
                top = 3.dp,
                end = if (isPrevious) 2.dp else 4.dp,
                bottom = 3.dp,
            )
            // the same arrow drawable is turned around for the "next" button
            .rotate(if (isPrevious) 0f else 180f),
    ) {
        Icon(
            painter = painterResource(R.drawable.ic_arrow_left),
            contentDescription = null,
            tint = if (enabled) MaterialTheme.colors.primary else MaterialTheme.colors.primary.withAlpha(0.15f),
        )
    }
}

@Composable
fun dateSelector(
    date: String?,
    preEnabled: Boolean,
    nextEnabled: Boolean,
    size: Dp = 8.dp,
    onPreClick: () -> Unit,
    onNextClick: () -> Unit,
) {
    // A null date draws nothing at all, arrows included.
    if (date == null) {
        return
    }
    Row(
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // size becomes padding on all four sides of each arrow, not the icon size.
        drawArrowButton(preEnabled, true, PaddingValues(size), onPreClick)
        Text(
            text = date,
            color = MaterialTheme.colors.onSurface,
            style = MaterialTheme.typography.body2,
        )
        drawArrowButton(nextEnabled, false, PaddingValues(size), onNextClick)
    }
}
