/*
 * Keeps feed grid layout values in one place: three column widths and four spacings.
 * buildGridColumnConfig passes the column widths and the 8dp spacing to GridUtil.calculateColumns
 * for a given width. rememberFeedGridColumns caches that result per width within a composition.
 * The spacings are private and exposed only through read-only getters, and
 * feedListLayoutBackground adds a theme-colored vertical gradient.
 */
package app.feed2

import androidx.compose.foundation.background
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.layout.GridUtil
import app.theme.AppTheme

/**
 * UI 工具对象，处理纯 UI 工具类逻辑（网格列配置计算、间距、渐变背景等）。
 */
object FeedListUIUtil {

    // ==================== 网格列配置 ====================

    private val ColumnWidthSmallDp = 140.dp
    private val ColumnWidthMediumDp = 180.dp
    private val ColumnWidthLargeDp = 240.dp
    private val SpacingM = 12.dp
    private val SpacingS = 8.dp
    private val SpacingXs = 4.dp
    private val SpacingXl = 32.dp

    /**
     * 构建网格列配置计算结果。
     *
     * @param gridLayoutWidthDp 网格布局宽度（dp）
     * @return [GridUtil.ColumnCalculationResult]
     */
    fun buildGridColumnConfig(gridLayoutWidthDp: Float): GridUtil.ColumnCalculationResult {
        // The gap passed here is SpacingS, the same value spacingS exposes, so UI spacing that
        // uses spacingS matches the grid gap.
        return GridUtil.calculateColumns(
            availableWidth = gridLayoutWidthDp,
            minColumnWidth = ColumnWidthSmallDp,
            mediumColumnWidth = ColumnWidthMediumDp,
            largeColumnWidth = ColumnWidthLargeDp,
            spacing = SpacingS,
        )
    }

    // ==================== 间距常量访问 ====================

    val spacingXs: Dp get() = SpacingXs
    val spacingXl: Dp get() = SpacingXl
    val spacingM: Dp get() = SpacingM
    val spacingS: Dp get() = SpacingS

    // ==================== 渐变背景修饰 ====================

    /**
     * 构建信息流列表布局的渐变背景修饰符。
     *
     * @param shape     背景形状，默认矩形
     * @return 带渐变背景的 Modifier
     */
    @Composable
    fun Modifier.feedListLayoutBackground(shape: Shape = RectangleShape): Modifier {
        // Surface fades into background over the top half. Past the 0.5 stop the default clamp
        // keeps the lower half solid background.
        val gradient = Brush.verticalGradient(
            0f to AppTheme.colors.surface,
            0.5f to AppTheme.colors.background,
        )
        // The shape bounds only the drawn gradient, not the content.
        return background(brush = gradient, shape = shape)
    }

    // ==================== 组合辅助函数 ====================

    /**
     * 在 Composable 中 remember 网格列配置。
     */
    @Composable
    fun rememberFeedGridColumns(gridLayoutWidthDp: Float): GridUtil.ColumnCalculationResult {
        // Keyed on the exact Float width: a change of any size recomputes, and an unchanged width
        // reuses the cached result.
        return remember(gridLayoutWidthDp) { buildGridColumnConfig(gridLayoutWidthDp) }
    }
}
