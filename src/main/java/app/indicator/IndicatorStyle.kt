/*
 * Shared contract for indicator shapes: an animation duration and interpolator, plus drawing at a
 * point scaled by value.
 */
package app.indicator

import android.animation.TimeInterpolator
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF

interface IndicatorStyle {

    val duration: Long
    val interpolator: TimeInterpolator

    fun draw(canvas: Canvas, point: PointF, value: Float, paint: Paint)
}
