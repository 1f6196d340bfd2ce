/*
 * Builds a Compose Shape whose outline is a rounded rectangle with a triangular pointer on one
 * edge, chosen by bubbleType. createOutline converts the dp fields to pixels and picks a default
 * pointer offset. It then hands the pixel values to one of eight Path builders and wraps the
 * result as a generic outline. Each builder shrinks the body by triangleHeight on the pointer's
 * edge and traces the outline clockwise on screen. It clamps the pointer's base ends so they stay
 * off the corner arcs. A new Path is made on every call, and no state is kept between calls.
 */
package ui.bubble

import kotlin.math.max
import kotlin.math.min
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape

/**
 * 构建带指示箭头的气泡形状
 *
 * @param bubbleType 箭头方向
 * @param bubbleCornerRadius 圆角半径
 * @param triangleBaseLen 三角形底边长度
 * @param triangleHeight 三角形高度
 * @param triangleOffset 三角形起点偏移量
 */
internal class BubbleShape(
    private val bubbleType: ArrowDirection,
    private val bubbleCornerRadius: Dp,
    private val triangleBaseLen: Dp,
    private val triangleHeight: Dp,
    private val triangleOffset: Dp
) : Shape {


    /**
     * 构建TOP_L2R（箭头从左到右）的Path
     *
     * @param size 形状大小
     * @param cornerRadius 圆角半径（像素值）
     * @param triangleHeight 三角形高度（像素值）
     * @param triangleBaseLen 三角形底边长度（像素值）
     * @param triangleOffset 三角形起点偏移量（像素值）
     */
    private fun Path.addTopL2RPath(
        size: Size,
        cornerRadius: Float,
        triangleHeight: Float,
        triangleBaseLen: Float,
        triangleOffset: Float
    ) {
        // 主体底边（箭头所在边）
        val bodyBottomY = size.height - triangleHeight

        // In this variant the pointer is on the bottom edge: the body spans y 0 to bodyBottomY and
        // the tip reaches size.height. Starting at x = cornerRadius lets the final top-left arc
        // end exactly on this point, so close() has nothing left to bridge.
        moveTo(cornerRadius, 0f)
        lineTo(size.width - cornerRadius, 0f)

        // 右上弧
        if (cornerRadius > 0) {
            // The oval's box is the top-right 2r square. Starting at -90° (its top point) and
            // sweeping 90° clockwise ends at (width, r), ready for the straight right side. With
            // forceMoveTo false the arc is joined to the current point by a line.
            arcTo(
                Rect(
                    size.width - 2 * cornerRadius,
                    0f,
                    size.width,
                    2 * cornerRadius
                ),
                -90f,
                90f,
                false
            )
        }
        // Stops r above bodyBottomY, not above the full height, because the lower triangleHeight
        // strip belongs to the pointer.
        lineTo(size.width, bodyBottomY - cornerRadius)

        // 右下弧
        if (cornerRadius > 0) {
            // Sweeps from the box's rightmost point (0°) to its lowest point (90°), ending at
            // (width - r, bodyBottomY) where the bottom edge begins.
            arcTo(
                Rect(
                    size.width - 2 * cornerRadius,
                    bodyBottomY - 2 * cornerRadius,
                    size.width,
                    bodyBottomY
                ),
                0f,
                90f,
                false
            )
        }

        // 箭头
        lineTo(min(triangleBaseLen / 2 + triangleOffset, size.width - cornerRadius), bodyBottomY)
        // The tip sits triangleOffset from the left edge. With offset 20, base 210 and radius 12
        // the unclamped base ends would run from 125 down to -85, past the left edge.
        lineTo(triangleOffset, size.height)
        // The path runs right to left here, so the min above and the max here keep each base end
        // out of the corner arcs, but they do not stop the base ends from crossing each
        // other.
        lineTo(max(triangleOffset - triangleBaseLen / 2, cornerRadius), bodyBottomY)
        // Reaches the start of the bottom-left arc. When the left base end was clamped to
        // cornerRadius, this segment has zero length.
        lineTo(cornerRadius, bodyBottomY)

        // 左下弧
        if (cornerRadius > 0) {
            // Ends at (0, bodyBottomY - r) so the left side can run straight up. With a zero
            // radius every arc is skipped and the straight segments meet at sharp corners.
            arcTo(
                Rect(
                    0f,
                    bodyBottomY - 2 * cornerRadius,
                    2 * cornerRadius,
                    bodyBottomY
                ),
                90f,
                90f,
                false
            )
        }
        lineTo(0f, cornerRadius)

        // 左上弧
        if (cornerRadius > 0) {
            // Sweeps from the box's leftmost point to its top, ending at (r, 0), the point moveTo
            // started from.
            arcTo(Rect(0f, 0f, 2 * cornerRadius, 2 * cornerRadius), 180f, 90f, false)
        }
        close()
    }



    /**
     * Same bottom-edge pointer as addTopL2RPath, but the tip's x is measured from the right edge.
     * Offset 20 on a 200-wide bubble puts the tip at x 180.
     */
    private fun Path.addTopR2LPath(
        size: Size,
        cornerRadius: Float,
        triangleHeight: Float,
        triangleBaseLen: Float,
        triangleOffset: Float
    ) {
        val bodyBottomY = size.height - triangleHeight
        val triangleCenterX = size.width - triangleOffset

        moveTo(cornerRadius, 0f)
        lineTo(size.width - cornerRadius, 0f)

        // 右上弧
        if (cornerRadius > 0) {
            arcTo(
                Rect(
                    size.width - 2 * cornerRadius,
                    0f,
                    size.width,
                    2 * cornerRadius
                ),
                -90f,
                90f,
                false
            )
        }
        lineTo(size.width, bodyBottomY - cornerRadius)

        // 右下弧
        if (cornerRadius > 0) {
            arcTo(
                Rect(
                    size.width - 2 * cornerRadius,
                    bodyBottomY - 2 * cornerRadius,
                    size.width,
                    bodyBottomY
                ),
                0f,
                90f,
                false
            )
        }

        // 箭头
        lineTo(min(triangleCenterX + triangleBaseLen / 2, size.width - cornerRadius), bodyBottomY)
        // The base ends are triangleCenterX ± base/2. With width 200, offset 20, base 16 and
        // radius 12 they are 188 and 172, and the min on the previous line keeps 188 because it
        // equals width - r exactly.
        lineTo(triangleCenterX, size.height)
        lineTo(max(triangleCenterX - triangleBaseLen / 2, cornerRadius), bodyBottomY)
        lineTo(cornerRadius, bodyBottomY)

        // 左下弧
        if (cornerRadius > 0) {
            arcTo(
                Rect(
                    0f,
                    bodyBottomY - 2 * cornerRadius,
                    2 * cornerRadius,
                    bodyBottomY
                ),
                90f,
                90f,
                false
            )
        }
        lineTo(0f, cornerRadius)

        // 左上弧
        if (cornerRadius > 0) {
            arcTo(Rect(0f, 0f, 2 * cornerRadius, 2 * cornerRadius), 180f, 90f, false)
        }
        close()
    }

    /**
     * Mirror of the bottom-edge variants with the pointer on the top edge. The body spans y
     * triangleHeight to size.height, and the tip touches y 0 at triangleOffset from the left.
     */
    private fun Path.addBottomL2RPath(
        size: Size,
        cornerRadius: Float,
        triangleHeight: Float,
        triangleBaseLen: Float,
        triangleOffset: Float
    ) {
        val triangleCenterX = triangleOffset

        // 从左上角开始（圆角）
        moveTo(cornerRadius, triangleHeight)

        // 箭头
        lineTo(max(triangleCenterX - triangleBaseLen / 2, cornerRadius), triangleHeight)
        // The arrow is drawn left to right, so max clamps the left base end and the min on the
        // next line clamps the right one. The tip is at (triangleOffset, 0).
        lineTo(triangleCenterX, 0f)
        lineTo(min(triangleBaseLen / 2 + triangleCenterX, size.width - cornerRadius), triangleHeight)

        // 右上角（圆角）
        lineTo(size.width - cornerRadius, triangleHeight)
        // Both top-corner boxes are shifted down by triangleHeight because the body's top edge
        // sits at that y, not at 0.
        if (cornerRadius > 0) {
            arcTo(
                Rect(
                    size.width - 2 * cornerRadius,
                    triangleHeight,
                    size.width,
                    2 * cornerRadius + triangleHeight
                ),
                -90f, 90f, false
            )
        }

        // 右侧
        lineTo(size.width, size.height - cornerRadius)

        // 右下角（圆角）
        if (cornerRadius > 0) {
            // The bottom corners use the full height, since this variant leaves no pointer strip
            // below the body.
            arcTo(
                Rect(
                    size.width - 2 * cornerRadius,
                    size.height - 2 * cornerRadius, size.width,
                    size.height
                ),
                0f, 90f, false
            )
        }

        // 底部左侧
        lineTo(cornerRadius, size.height)

        // 左下角（圆角）
        if (cornerRadius > 0) {
            arcTo(
                Rect(
                    0f,
                    size.height - 2 * cornerRadius,
                    2 * cornerRadius,
                    size.height
                ),
                90f, 90f, false
            )
        }

        // 左侧
        lineTo(0f, triangleHeight + cornerRadius)

        // 左上角（圆角）
        if (cornerRadius > 0) {
            // Ends at (r, triangleHeight), the moveTo point, so close() meets the start.
            arcTo(Rect(0f, triangleHeight, 2 * cornerRadius, triangleHeight + 2 * cornerRadius), 180f, 90f, false)
        }

        close()
    }

    /**
     * Top-edge pointer whose tip is measured from the right edge, at width - triangleOffset.
     */
    private fun Path.addBottomR2LPath(
        size: Size,
        cornerRadius: Float,
        triangleHeight: Float,
        triangleBaseLen: Float,
        triangleOffset: Float
    ) {
        val triangleCenterX = size.width - triangleOffset
        moveTo(cornerRadius, triangleHeight)

        // The expressions here and two lines down equal triangleCenterX - base/2 and
        // triangleCenterX + base/2. Take width 100, offset 10, base 16 and radius 8: the left end
        // is max(82, 8) = 82 and the tip is at 90. The right end is min(98, 92) = 92, pulled left
        // onto the start of the top-right arc.
        lineTo(max(size.width - (triangleBaseLen / 2 + triangleOffset), cornerRadius), triangleHeight)
        lineTo(triangleCenterX, 0f)
        lineTo(min(size.width - (triangleOffset - triangleBaseLen / 2), size.width - cornerRadius), triangleHeight)
        lineTo(size.width - cornerRadius, triangleHeight)
        if (cornerRadius > 0) {
            arcTo(
                Rect(
                    size.width - 2 * cornerRadius,
                    triangleHeight,
                    size.width,
                    2 * cornerRadius + triangleHeight
                ),
                -90f,
                90f,
                false
            )
        }

        // 右侧到右下角
        lineTo(size.width, size.height - cornerRadius)
        // The right side and bottom corners match addBottomL2RPath; only the pointer's x positions
        // differ.
        if (cornerRadius > 0) {
            arcTo(
                Rect(
                    size.width - 2 * cornerRadius,
                    size.height - 2 * cornerRadius,
                    size.width,
                    size.height
                ),
                0f,
                90f,
                false
            )
        }

        // 底部左侧到左下角
        lineTo(cornerRadius, size.height)
        if (cornerRadius > 0) {
            arcTo(
                Rect(
                    0f,
                    size.height - 2 * cornerRadius,
                    2 * cornerRadius,
                    size.height
                ),
                90f,
                90f,
                false
            )
        }

        // 左侧到左上角
        lineTo(0f, triangleHeight + cornerRadius)
        // Closes back onto (r, triangleHeight), where moveTo started.
        if (cornerRadius > 0) {
            arcTo(Rect(0f, triangleHeight, 2 * cornerRadius, triangleHeight + 2 * cornerRadius), 180f, 90f, false)
        }

        close()
    }

    /**
     * Puts the pointer on the right edge. The body's right side is at triangleRightX = width -
     * triangleHeight, and the tip touches x = width at triangleOffset below the top.
     */
    private fun Path.addLeftT2BPath(
        size: Size,
        cornerRadius: Float,
        triangleHeight: Float,
        triangleBaseLen: Float,
        triangleOffset: Float
    ) {
        val triangleRightX = size.width - triangleHeight
        // listTow and listThree are the upper and lower base ends, triangleOffset ∓ base/2. Offset
        // 20 and base 16 give 12 and 28.
        val listTow = triangleOffset - triangleBaseLen/2
        val listThree = triangleBaseLen/2 + triangleOffset

        // 从左上角开始（圆角）
        moveTo(cornerRadius,0f )

        // 上
        lineTo( triangleRightX - cornerRadius, 0f)
        // The top-right and bottom-right boxes use triangleRightX as their right side, so the
        // corners round the body rather than the pointer strip.
        if (cornerRadius > 0) {
            arcTo(
                Rect(
                    triangleRightX - 2 * cornerRadius,
                    0f,
                    triangleRightX,
                    2 * cornerRadius
                ),
                -90f,
                90f,
                false
            )
        }

        // Going down the right side, the upper base end is clamped to stay below the top arc
        // and the lower one to stay above the bottom arc.
        lineTo(triangleRightX, max(listTow, cornerRadius))
        lineTo(size.width, triangleOffset)
        lineTo(triangleRightX, min(listThree, size.height - cornerRadius))
        // Runs from the lower base end to where the bottom-right arc begins; this is zero length
        // if that end was clamped.
        lineTo(triangleRightX, size.height - cornerRadius)

        if (cornerRadius > 0) {
            arcTo(
                Rect(
                    triangleRightX - 2 * cornerRadius,
                    size.height - 2 * cornerRadius,
                    triangleRightX,
                    size.height
                ),
                0f,
                90f,
                false
            )
        }

        // 底部到左下角
        lineTo(cornerRadius, size.height)
        // The left corners sit at x 0, since the pointer strip is on the right in this variant.
        if (cornerRadius > 0.0f) {
            arcTo(
                Rect(
                    0.0f,
                    size.height - 2.0f * cornerRadius,
                    2.0f * cornerRadius,
                    size.height
                ),
                90.0f,
                90.0f,
                false
            )
        }

        // 左侧到左上角
        lineTo(0f, cornerRadius)
        if (cornerRadius > 0) {
            arcTo(Rect(0f, 0f, 2 * cornerRadius, 2 * cornerRadius), 180f, 90f, false)
        }

        close()
    }

    /**
     * Same right-edge pointer as addLeftT2BPath, but the tip's y is measured up from the bottom:
     * cursor = height - triangleOffset.
     */
    private fun Path.addLeftB2TPath(
        size: Size,
        cornerRadius: Float,
        triangleHeight: Float,
        triangleBaseLen: Float,
        triangleOffset: Float
    ) {
        val triangleRightX = size.width - triangleHeight
        // listTow and listThree are cursor - base/2 and cursor + base/2. Height 60, offset 20 and
        // base 16 give cursor 40 and ends 32 and 48.
        val listTow = size.height - ( triangleOffset + triangleBaseLen/2)
        val listThree = size.height - (triangleOffset - triangleBaseLen/2)
        val cursor = size.height - triangleOffset

        moveTo(cornerRadius,0f )

        lineTo( triangleRightX - cornerRadius, 0f)
        if (cornerRadius > 0) {
            arcTo(
                Rect(
                    triangleRightX - 2 * cornerRadius,
                    0f,
                    triangleRightX,
                    2 * cornerRadius
                ),
                -90f,
                90f,
                false
            )
        }

        // The upper end is floored at r so it stays below the top-right arc. The lower end, two
        // lines down, is capped at height - r.
        lineTo(triangleRightX, max(listTow, cornerRadius))
        lineTo(size.width, cursor)
        lineTo(triangleRightX, min(listThree, size.height - cornerRadius))
        lineTo(triangleRightX, size.height - cornerRadius)

        if (cornerRadius > 0) {
            arcTo(
                Rect(
                    triangleRightX - 2 * cornerRadius,
                    size.height - 2 * cornerRadius,
                    triangleRightX,
                    size.height
                ),
                0f,
                90f,
                false
            )
        }

        lineTo(cornerRadius, size.height)
        if (cornerRadius > 0.0f) {
            arcTo(
                Rect(
                    0.0f,
                    size.height - 2.0f * cornerRadius,
                    2.0f * cornerRadius,
                    size.height
                ),
                90.0f,
                90.0f,
                false
            )
        }

        lineTo(0f, cornerRadius)
        if (cornerRadius > 0) {
            arcTo(Rect(0f, 0f, 2 * cornerRadius, 2 * cornerRadius), 180f, 90f, false)
        }

        close()
    }

    /**
     * Puts the pointer on the left edge. The body's left side is at x = triangleHeight, and the
     * tip touches x 0 at triangleOffset below the top.
     */
    private fun Path.addRightT2BPath(
        size: Size,
        cornerRadius: Float,
        triangleHeight: Float,
        triangleBaseLen: Float,
        triangleOffset: Float
    ) {

        val listTow = triangleOffset - ( triangleBaseLen/2)
        val listThree = (triangleBaseLen/2) + triangleOffset

        // Starts r to the right of the body's left edge, not of x 0, because the pointer strip
        // occupies x 0 to triangleHeight.
        moveTo(triangleHeight + cornerRadius,0f)

        lineTo( size.width  - cornerRadius, 0f)
        if (cornerRadius > 0) {
            arcTo(
                Rect(
                    size.width  - 2 * cornerRadius,
                    0f,
                    size.width ,
                    2 * cornerRadius
                ),
                -90f,
                90f,
                false
            )
        }

        lineTo(size.width, size.height - cornerRadius)
        if (cornerRadius > 0) {
            arcTo(
                Rect(
                    size.width - 2 * cornerRadius,
                    size.height - 2 * cornerRadius,
                    size.width,
                    size.height
                ),
                0f,
                90f,
                false
            )
        }

        // The bottom-left box starts at x = triangleHeight, so the arc ends at (triangleHeight,
        // height - r) on the body's left side.
        lineTo( triangleHeight + cornerRadius, size.height)
        if (cornerRadius > 0) {
            arcTo(
                Rect(
                    triangleHeight,
                    size.height - 2 * cornerRadius,
                    2 * cornerRadius + triangleHeight,
                    size.height
                ),
                90f,
                90f,
                false
            )
        }

        // Climbing the left side, the lower base end comes first and is capped at height - r, then
        // the tip, then the upper end floored at r. With height 100, offset 90, base 30 and radius
        // 12, the lower end is min(105, 88) = 88, the tip is at y 90 and the upper end is at 75.
        lineTo( triangleHeight, min( listThree,size.height - cornerRadius))
        lineTo(0f, triangleOffset)
        lineTo( triangleHeight, max(listTow, cornerRadius))
        lineTo(triangleHeight, cornerRadius)

        if (cornerRadius > 0) {
            // Ends at (triangleHeight + r, 0), the moveTo point.
            arcTo(Rect( triangleHeight, 0f,  triangleHeight + 2 * cornerRadius, 2 * cornerRadius), 180f, 90f, false)
        }

        close()
    }

    /**
     * Left-edge pointer whose tip is measured up from the bottom: cursor = height -
     * triangleOffset.
     */
    private fun Path.addRightB2TPath(
        size: Size,
        cornerRadius: Float,
        triangleHeight: Float,
        triangleBaseLen: Float,
        triangleOffset: Float
    ) {
        // listTow and listThree are cursor ∓ base/2, the upper and lower base ends.
        val listTow = size.height - (triangleOffset + triangleBaseLen/2)
        val listThree = size.height - (triangleOffset  - triangleBaseLen/2)
        val cursor = size.height - triangleOffset
        moveTo(triangleHeight + cornerRadius,0f )

        lineTo( size.width - cornerRadius, 0f)
        if (cornerRadius > 0) {
            arcTo(
                Rect(
                    size.width - 2 * cornerRadius,
                    0f,
                    size.width,
                    2 * cornerRadius
                ),
                -90f,
                90f,
                false
            )
        }

        lineTo(size.width, size.height - cornerRadius)
        if (cornerRadius > 0) {
            arcTo(
                Rect(
                    size.width - 2 * cornerRadius,
                    size.height - 2 * cornerRadius,
                    size.width,
                    size.height
                ),
                0f,
                90f,
                false
            )
        }

        lineTo(triangleHeight + cornerRadius, size.height)
        if (cornerRadius > 0) {
            arcTo(
                Rect(
                    triangleHeight,
                    size.height - 2 * cornerRadius,
                    2 * cornerRadius + triangleHeight,
                    size.height
                ),
                90f,
                90f,
                false
            )
        }

        // Same clamping order as addRightT2BPath, lower end first, because the path climbs the
        // left side.
        lineTo( triangleHeight, min( listThree,size.height - cornerRadius))
        lineTo(0f, cursor)
        lineTo( triangleHeight, max(listTow, cornerRadius))
        lineTo(triangleHeight,cornerRadius)

        if (cornerRadius > 0) {
            arcTo(Rect( triangleHeight, 0f,  triangleHeight + 2 * cornerRadius, 2 * cornerRadius), 180f, 90f, false)
        }

        close()
    }

    /**
     * Converts each dp field to pixels by multiplying by density.density, so 8 dp at density 2.5
     * becomes 20 px. layoutDirection is never read, so right-to-left layouts get the same outline.
     */
    override fun createOutline(size: Size, layoutDirection: LayoutDirection, density: Density): Outline {
        //圆角
        val cornerRadius = bubbleCornerRadius.value * density.density
        // 箭头高度
        val triangleHeight = triangleHeight.value * density.density
        // 箭头底边长
        val triangleBaseLen = triangleBaseLen.value * density.density
        // 箭头偏移
        val triangleOffset = if (triangleOffset == Dp.Unspecified) {
            // Without an explicit offset the tip is centred along its edge: half the width for the
            // four horizontal-edge variants, otherwise half the height. A 240 by 80 bubble gets
            // 120 or 40.
            when (bubbleType) {
                ArrowDirection.TOP_L2R, ArrowDirection.TOP_R2L,
                ArrowDirection.BOTTOM_L2R, ArrowDirection.BOTTOM_R2L -> size.width / 2  // 上下箭头：使用1/2宽度
                else -> size.height / 2  // 左右箭头：使用1/2高度
            }
        } else {
            triangleOffset.value * density.density // 直接使用用户指定的偏移量
        }

        // A fresh Path is built on each call, so outlines for different sizes share nothing.
        val trianglePath = Path()

        // Each branch passes the same pixel values. Only the builder differs, which sets which
        // edge holds the pointer and where its offset is measured from.
        when (bubbleType) {
            ArrowDirection.TOP_L2R -> {
                trianglePath.addTopL2RPath(size, cornerRadius, triangleHeight, triangleBaseLen, triangleOffset)
            }
            ArrowDirection.TOP_R2L -> {
                trianglePath.addTopR2LPath(size, cornerRadius, triangleHeight, triangleBaseLen, triangleOffset)
            }
            ArrowDirection.BOTTOM_L2R -> {
                trianglePath.addBottomL2RPath(size, cornerRadius, triangleHeight, triangleBaseLen, triangleOffset)
            }
            ArrowDirection.BOTTOM_R2L -> {
                trianglePath.addBottomR2LPath(size, cornerRadius, triangleHeight, triangleBaseLen, triangleOffset)
            }
            ArrowDirection.LEFT_T2B -> {
                trianglePath.addLeftT2BPath(size, cornerRadius, triangleHeight, triangleBaseLen, triangleOffset)
            }
            ArrowDirection.LEFT_B2T -> {
                trianglePath.addLeftB2TPath(size, cornerRadius, triangleHeight, triangleBaseLen, triangleOffset)
            }
            ArrowDirection.RIGHT_T2B -> {
                trianglePath.addRightT2BPath(size, cornerRadius, triangleHeight, triangleBaseLen, triangleOffset)
            }
            ArrowDirection.RIGHT_B2T -> {
                trianglePath.addRightB2TPath(size, cornerRadius, triangleHeight, triangleBaseLen, triangleOffset)
            }
        }

        // Outline.Generic carries the arbitrary path, since the pointer keeps the outline from
        // being a plain rounded rectangle.
        return Outline.Generic(trianglePath)
    }
}
