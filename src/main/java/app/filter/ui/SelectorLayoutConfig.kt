/*
 * Computes a minimum tag width so that two tags fit side by side beside a 72dp side column, using
 * the spacing values held in SelectorLayoutConfig.
 */
package app.filter.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import utils.pxToDp
import kotlin.math.ceil

// 屏幕宽度减去侧栏、边距和间距后两列平分，且不小于 143dp
@Composable
fun getFilterTagItemMinWidth(): Dp {
    val config = SelectorLayoutConfig
    val spacing = config.itemSpacing
    val sideWidth = 72.dp
    val density = LocalDensity.current
    // Screen width is truncated to whole pixels and every subtracted dp value is rounded up, so
    // the available width errs small.
    val screenWidthPx = (LocalConfiguration.current.screenWidthDp.dp.value * density.density).toInt()
    val availableWidthPx = screenWidthPx -
        ceil(sideWidth.value * density.density).toInt() -
        ceil(config.reservedWidth.value * density.density).toInt() -
        ceil(config.horizontalPadding.value * density.density).toInt() * 2 -
        ceil(spacing.value * density.density).toInt()
    // Integer halving turns 531px into 265px, and the dp value is truncated before the 143dp floor
    // applies.
    return pxToDp(availableWidthPx / 2).value.toInt().dp.coerceAtLeast(143.dp)
}

// 筛选块的布局尺寸：标签间距与块的内边距（与 Spacing 一致），无额外预留宽度
object SelectorLayoutConfig {
    val itemSpacing: Dp = Spacing.spacing8
    val horizontalPadding: Dp = Spacing.spacing12
    val reservedWidth: Dp = 0.dp
}
