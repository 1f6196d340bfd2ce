/*
 * Draws a small tag with a rounded outline and a faint tinted fill around a centred, localized
 * pay-method recommendation label.
 */
package pay.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import compose.withAlpha
import androidx.compose.material.Text
import app.theme.AppTheme
import app.res2.ConfigHolder

/**
 * The caller's modifier comes first in the chain, so any size or outer padding it sets wraps
 * around the tag's fill and border.
 */
@Composable
fun PayMethodRecommendTag(
    modifier: Modifier = Modifier,
) {
    // One theme colour drives the fill, border and text so they always match.
    val color = AppTheme.colors.tagColor.value
    val shape = RoundedCornerShape(2.dp)
    // Padding comes after the background and border, so the 4dp and 1dp insets fall inside the
    // outline and keep the text off it.
    Box(
        modifier = modifier
            .background(color = color.withAlpha(0.02f), shape = shape)
            .border(width = 0.5.dp, color = color, shape = shape)
            .padding(horizontal = 4.dp, vertical = 1.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = stringResource(ConfigHolder.payMethodRecommend),
            color = color,
            style = AppTheme.text.tagStyle,
        )
    }
}
