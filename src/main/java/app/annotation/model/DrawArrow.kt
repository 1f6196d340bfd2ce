/*
 * Records one drawn arrow from a start point to an end point, with its size and color.
 */
package app.annotation.model

import android.graphics.PointF
import androidx.annotation.ColorInt

internal data class DrawArrow(
    val startPoint: PointF,
    val endPoint: PointF,
    val size: ArrowSize,
    @ColorInt val color: Int,
) : AnnotationAction
