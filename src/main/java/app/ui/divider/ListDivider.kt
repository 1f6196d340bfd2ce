package app.ui.divider

import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.theme.AppTheme

/**
 * The thin line under a list row, inset by [horizontalPadding] on both sides. Written from its
 * callers (list rows such as the home commission item).
 */
@Composable
fun ListDivider(modifier: Modifier = Modifier, horizontalPadding: Dp = 0.dp) {
    Divider(
        modifier = modifier.padding(horizontal = horizontalPadding),
        color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.placeholder),
        thickness = 0.5.dp,
    )
}
