/*
 * Builds a Compose outline by tracing one closed path clockwise from the top-left corner. Every
 * rounded corner and both bends of the step are quadratic curves whose control point sits at the
 * sharp corner being rounded. The shape is correct only when the width exceeds gapStartPositionPx
 * + gapWidthPx + 1.5 × gapRadius + shapeRadiusPx. Otherwise the lowered top edge runs backwards.
 */
package app.shape

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection

/**
 * 带缺口的圆角矩形形状
 * 顶边在 gapStartPositionPx 处以圆滑斜边下降 gapHeightPx，缺口右侧部分的顶边较低，四个角均为圆角
 */
internal class CutoutShape(
    private val gapWidthPx: Float,
    private val gapHeightPx: Float,
    private val gapStartPositionPx: Float,
    private val gapRadius: Float,
    private val shapeRadiusPx: Float,
) : Shape {

    override fun createOutline(
        size: Size,
        layoutDirection: LayoutDirection,
        density: Density
    ): Outline {
        // Coordinates are absolute pixels from the top-left. layoutDirection and density are
        // unused, so the cutout stays on the left in right-to-left layouts too.
        val path = Path()
        val width = size.width
        val height = size.height

        // 从左上角开始，顺时针绘制
        path.moveTo(shapeRadiusPx, 0f)

        // 顶部到缺口的左边
        path.lineTo(gapStartPositionPx - gapRadius, 0f)
        // Rounds the start of the slope. The curve ends half a radius right of the gap start and
        // one radius down.
        path.quadraticBezierTo(
            gapStartPositionPx,
            0f,
            gapStartPositionPx + gapRadius / 2,
            gapRadius,
        )
        // 斜边到缺口底部
        path.lineTo(gapStartPositionPx + gapWidthPx - gapRadius, gapHeightPx - gapRadius)
        // Ends 1.5 radii past the gap width. With gapRadius 8, the lower edge resumes at gapStart
        // + gapWidth + 12.
        path.quadraticBezierTo(
            gapStartPositionPx + gapWidthPx,
            gapHeightPx,
            gapStartPositionPx + gapWidthPx + gapRadius * 3 / 2,
            gapHeightPx,
        )


        // 从缺口底部到右上角，再沿右侧到右下角
        path.lineTo(width - shapeRadiusPx, gapHeightPx)
        // This corner rounds down from gapHeightPx, so the right edge starts below the lowered top
        // edge.
        path.quadraticBezierTo(
            width,
            gapHeightPx,
            width,
            gapHeightPx + shapeRadiusPx
        )
        path.lineTo(width, height - shapeRadiusPx)
        path.quadraticBezierTo(width, height, width - shapeRadiusPx, height)

        // 底部到左下角
        path.lineTo(shapeRadiusPx, height)
        path.quadraticBezierTo(0f, height, 0f, height - shapeRadiusPx)

        // 左侧回到左上角
        path.lineTo(0f, shapeRadiusPx)
        path.quadraticBezierTo(0f, 0f, shapeRadiusPx, 0f)

        return Outline.Generic(path)
    }
}
