/*
 * Draws a press indicator as two concentric circles at a point, both scaled by the animated value.
 * The outer circle uses the paint the caller passes in. The inner ring uses this class's own
 * stroke paint.
 */
package app.colorpicker

import android.animation.TimeInterpolator
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import app.indicator.CircleIndicatorStyle
import app.indicator.IndicatorStyle

internal class CircleRippleEffect(
    private val radius: Float, borderWidth: Float, borderColor: Int,
    override val duration: Long = CircleIndicatorStyle.defaultDuration,
    override val interpolator: TimeInterpolator = CircleIndicatorStyle.defaultInterpolator
) : IndicatorStyle {
    private val paint = Paint().apply {
        isAntiAlias = true
        strokeWidth = borderWidth
        style = Paint.Style.STROKE
        color = borderColor
    }

    override fun draw(canvas: Canvas, point: PointF, value: Float, paint: Paint) {
        canvas.drawCircle(point.x, point.y, radius * value, paint)
        // The radius is pulled in by half the stroke so the ring's outer edge meets the first
        // circle: radius 20, value 1 and border 4 give 18.
        canvas.drawCircle(point.x, point.y, radius * value - this.paint.strokeWidth / 2f, this.paint)
    }
}
