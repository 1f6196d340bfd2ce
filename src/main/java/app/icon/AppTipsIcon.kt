/*
 * Draws a tips icon button with 4dp horizontal padding, then hands the click to the caller. Unless
 * the caller passes a color, the icon uses the theme's onSurface color at the secondary text
 * alpha.
 */
package app.icon

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.button2.AppIconButton
import androidx.compose.foundation.layout.PaddingValues
import com.netease.huajia.R.drawable as DrawableRes
import app.theme.AppTheme

@Composable
fun AppTipsIcon(
    modifier: Modifier = Modifier,
    color: Color = AppTheme.colors.onSurface.copy(
        alpha = AppTheme.textAlphaOnBackground.secondary
    ),
    onClick: () -> Unit,
) {
    AppIconButton(
        icon = DrawableRes.ic_tips,
        color = color,
        onClick = onClick,
        modifier = modifier,
        padding = PaddingValues(horizontal = 4.dp),
    )
}
