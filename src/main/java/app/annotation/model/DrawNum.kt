/*
 * Records one numbered marker at a point, with its size, fill color, number and text color.
 */
package app.annotation.model

import android.graphics.PointF
import androidx.annotation.ColorInt

internal data class DrawNum(
    val point: PointF,
    val size: ArrowSize,
    @ColorInt val color: Int,
    val num: Int,
    @ColorInt val textColor: Int,
) : AnnotationAction
