/*
 * Records a rectangle between two points with an optional color and a content type.
 */
package app.annotation.model

import android.graphics.PointF

internal data class DrawRectangle(
    val startPoint: PointF,
    val endPoint: PointF,
    val color: Int?,
    val drawContent: DrawContentType,
) : AnnotationAction
