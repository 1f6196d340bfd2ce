/*
 * Describes a rounded-rectangle speech bubble whose body starts arrowWidth in from the left edge,
 * with a triangular arrow reaching out to x = 0. createOutline converts the dp settings to pixels
 * and derives the arrow's vertical span from the bottom offset. It then traces one closed path and
 * returns it as a generic outline.
 */
package bubble

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection

/**
 * 左侧带箭头的气泡形状，箭头距底部 arrowBottomOffset。
 */
private class ArrowBubbleShape(
    private val cornerRadius: Dp,
    private val arrowWidth: Dp,
    private val arrowHeight: Dp,
    private val arrowBottomOffset: Dp
) : Shape {
    /**
     * layoutDirection is never read, so the arrow stays on the left in right-to-left layouts too.
     */
    override fun createOutline(size: Size, layoutDirection: LayoutDirection, density: Density): Outline {
        // 将所有外部 dp 尺寸统一转换为 px，方便后续路径计算使用。
        val cornerRadiusPx = density.run { cornerRadius.toPx() }
        val arrowWidthPx = density.run { arrowWidth.toPx() }
        val arrowHeightPx = density.run { arrowHeight.toPx() }
        val arrowBottomOffsetPx = density.run { arrowBottomOffset.toPx() }

        val bubbleRight = size.width
        val bubbleBottom = size.height - arrowBottomOffsetPx
        // Despite the names, arrowBottom is the upper end of the arrow (smaller y) and arrowTop is
        // the lower end. Example: height 100, offset 20 and arrow height 10 give arrowTop 80,
        // arrowBottom 70 and the tip at y 75.
        val arrowBottom = bubbleBottom - arrowHeightPx
        val arrowTop = bubbleBottom
        val arrowRightX = arrowWidthPx
        val arrowLeftY = (arrowBottom + arrowTop) / 2f

        // 路径顺序：右上圆角 → 右下圆角 → 左下圆角 → 箭头 → 左上圆角。
        val path = Path().apply {
            moveTo(arrowWidthPx + cornerRadiusPx, 0f)
            lineTo(bubbleRight - cornerRadiusPx, 0f)
            arcTo(Rect(bubbleRight - cornerRadiusPx * 2f, 0f, bubbleRight, cornerRadiusPx * 2f), -90f, 90f, false)
            lineTo(bubbleRight, size.height - cornerRadiusPx)
            arcTo(Rect(bubbleRight - cornerRadiusPx * 2f, size.height - cornerRadiusPx * 2f, bubbleRight, size.height), 0f, 90f, false)
            lineTo(arrowWidthPx + cornerRadiusPx, size.height)
            arcTo(Rect(arrowWidthPx, size.height - cornerRadiusPx * 2f, arrowWidthPx + cornerRadiusPx * 2f, size.height), 90f, 90f, false)
            // The left edge drops from the bottom-left corner to the arrow's lower end, goes out
            // to the tip and back, then climbs to the top-left corner.
            lineTo(arrowRightX, arrowTop)
            lineTo(0f, arrowLeftY)
            lineTo(arrowRightX, arrowBottom)
            lineTo(arrowRightX, cornerRadiusPx)
            arcTo(Rect(arrowRightX, 0f, arrowWidthPx + cornerRadiusPx * 2f, cornerRadiusPx * 2f), 180f, 90f, false)
            close()
        }
        return Outline.Generic(path)
    }
}
