/*
 * Draws theme-colored dot badges and number badges. Dot badges go through BasicBadge, which sizes
 * a box, clips it to a circle and fills it. Number badges go through AppCountBadge, which draws
 * nothing for counts of zero or less. On its first draw pass it records half its laid-out size in
 * state. It then uses that value, converted with px2DpFloat, as both the corner radius and the
 * minimum size, and only after that draws the text. The text comes from
 * AppBadgeDefaults.formatBadgeCount, so counts above the cap show as the cap followed by a plus
 * sign.
 */
package app.badge2

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.theme.AppTheme
import compose.px2DpFloat
import kotlin.math.max

/**
 * A 4 dp dot filled with the theme primary color.
 */
@Composable
fun AppBadgeSmall(modifier: Modifier = Modifier) {
    BasicBadge(
        color = AppTheme.colors.primary,
        size = 4.dp,
        modifier = modifier
    )
}

/**
 * An 8 dp dot, otherwise the same as AppBadgeSmall.
 */
@Composable
fun AppBadgeMedium(modifier: Modifier = Modifier) {
    BasicBadge(
        color = AppTheme.colors.primary,
        size = 8.dp,
        modifier = modifier
    )
}

@Composable
private fun BasicBadge(color: Color, size: Dp, modifier: Modifier = Modifier) {
    Box(
        modifier = modifier
            .size(size)
            .clip(CircleShape)
            .background(
                color = color
            )
    )
}

/**
 * The same 4 dp dot as AppBadgeSmall, but filled with the theme error color.
 */
@Composable
fun AppBadgePrimarySmall(modifier: Modifier = Modifier) {
    BasicBadge(
        color = AppTheme.colors.error,
        size = 4.dp,
        modifier = modifier
    )
}

/**
 * A number badge in the overline text style; with the default cap of 99, a count of 150 shows as
 * "99+".
 */
@Composable
fun AppCountBadgeSmall(
    count: Int,
    modifier: Modifier = Modifier,
    maxDisplayCount: Int = 99,
    backgroundColor: Color = AppBadgeDefaults.backgroundColor,
    textColor: Color = AppBadgeDefaults.textColor,
) {
    AppCountBadge(
        count = count,
        maxDisplayCount = maxDisplayCount,
        textStyle = AppTheme.text.overline,
        backgroundColor = backgroundColor,
        textColor = textColor,
        modifier = modifier
    )
}

/**
 * The same as AppCountBadgeSmall but using the caption text style, so its size follows the larger
 * text.
 */
@Composable
fun AppCountBadgeMedium(
    count: Int,
    modifier: Modifier = Modifier,
    maxDisplayCount: Int = 99,
    backgroundColor: Color = AppBadgeDefaults.backgroundColor,
    textColor: Color = AppBadgeDefaults.textColor,
) {

    AppCountBadge(
        count = count,
        maxDisplayCount = maxDisplayCount,
        textStyle = AppTheme.text.caption,
        backgroundColor = backgroundColor,
        textColor = textColor,
        modifier = modifier
    )
}

/**
 * The modifier order matters: a 1 dp surface-colored border, then 0.5 dp of inset, then the fill
 * and clip in the same shape, then 4 dp of horizontal padding around the centered text.
 */
@Composable
private fun AppCountBadge(
    count: Int,
    maxDisplayCount: Int,
    textStyle: TextStyle,
    backgroundColor: Color,
    textColor: Color,
    modifier: Modifier = Modifier,
) {
    // A zero or negative count emits no layout at all, so the badge takes up no space.
    if (count > 0) {
        // 根据数字计算大小
        var singleSize by remember { mutableStateOf(0f) }

        // Single digits stay circular. Two or more digits become a pill whose corner radius is
        // half the height, which gives fully rounded ends.
        val shape = if (count < 10) CircleShape else RoundedCornerShape(px2DpFloat(singleSize).dp)

        Box(
            modifier = modifier
                .defaultMinSize((px2DpFloat(singleSize) * 2).dp, (px2DpFloat(singleSize) * 2).dp)
                .drawWithContent {
                    // 首次绘制只记录尺寸，尺寸确定后再绘制内容
                    if (singleSize == 0f) {
                        singleSize =
                            (if (count < 10) max(size.width, size.height) else size.height) / 2
                    } else {
                        // Writing singleSize above changes state, so a later pass reaches this
                        // branch and draws the text inside the resized shape.
                        drawContent()
                    }
                }
                .border(
                    width = 1.dp,
                    color = AppTheme.colors.surface,
                    shape
                )
                .padding(0.5.dp)
                .background(backgroundColor, shape)
                .clip(shape)
                .padding(horizontal = 4.dp),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = AppBadgeDefaults.formatBadgeCount(count, maxDisplayCount),
                style = textStyle.copy(
                    color = textColor
                )
            )
        }
    }
}
