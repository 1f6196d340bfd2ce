package app.icon

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.button2.AppIconButton
import app.design.AppDesign
import app.modifier.PaddingModifiers
import app.res2.DrawableRes
import app.theme.AppTheme

/**
 * Tips icon button whose tint defaults to the theme icon color at medium text alpha, so it reads
 * as secondary against the background.
 */
@Composable
fun AppTipsIcon(
    modifier: Modifier = Modifier,
    color: Color = AppTheme.colors.icon.copy(
        alpha = AppDesign.textAlphaOnBackground.medium
    ),
    onClick: () -> Unit,
) {
    // Only horizontal padding of 4dp is applied, keeping the button's vertical size unchanged.
    AppIconButton(
        resId = DrawableRes.ic_tips,
        color = color,
        onClick = onClick,
        modifier = modifier,
        padding = PaddingModifiers.padding(horizontal = 4.dp),
    )
}
