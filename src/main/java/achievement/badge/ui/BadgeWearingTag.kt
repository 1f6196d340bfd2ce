/*
 * Draws a fixed text tag on the primary color, with the bottom-start and top-end corners rounded
 * by default. A non-zero strokeWidth adds an outer layer that works as a border, running from
 * transparent at the start to the surface color at the end.
 */
package achievement.badge.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.theme.AppTheme

@Composable
fun BadgeWearingTag(
    modifier: Modifier = Modifier,
    strokeWidth: Dp = 0.dp,
    shape: Shape = RoundedCornerShape(bottomStart = 7.dp, topEnd = 7.dp)
) {
    // 渐变色描边，左边透明，右边有颜色
    Text(
        modifier = Modifier.then(modifier)
            .then(
                if (strokeWidth != 0.dp) {
                    // The modifiers apply from the outside in. The gradient is painted over the
                    // full bounds, then padding by strokeWidth shrinks the area. The primary
                    // background drawn next therefore leaves a ring of gradient exactly
                    // strokeWidth wide; for example, 1.dp gives a 1dp border.
                    Modifier
                        .background(
                            Brush.horizontalGradient(
                                0f to Color.Transparent,
                                1f to MaterialTheme.colors.surface,
                            ),
                            shape = shape,
                        )
                        .padding(strokeWidth)
                } else {
                    // A zero strokeWidth adds nothing, so the primary background fills the
                    // caller's bounds directly.
                    Modifier
                }
            )
            .background(MaterialTheme.colors.primary, shape)
            .padding(horizontal = 4.dp, vertical = 1.dp),
        text = "佩戴中",
        color = MaterialTheme.colors.onPrimary,
        style = AppTheme.text.overline,
    )
}
