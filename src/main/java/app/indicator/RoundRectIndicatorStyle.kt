/*
 * Draws an indicator as a rounded rectangle centred on a point, with width and height scaled by
 * the animated value while the corner radius stays fixed.
 */
package app.indicator

import android.animation.TimeInterpolator
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF
import android.view.animation.DecelerateInterpolator
import java.util.concurrent.TimeUnit

class RoundRectIndicatorStyle(
    private val height: Float,
    private val width: Float,
    private val radius: Float,
    override val duration: Long = DEFAULT_DURATION,
    override val interpolator: TimeInterpolator = DEFAULT_INTERPOLATOR
) : IndicatorStyle {

    companion object {
        private val DEFAULT_DURATION = TimeUnit.MILLISECONDS.toMillis(500)
        private val DEFAULT_INTERPOLATOR = DecelerateInterpolator(2f)
    }

    override fun draw(canvas: Canvas, point: PointF, value: Float, paint: Paint) {
        // Half-extents are scaled by value: width 20, height 10 and value 0.5 give 5 and 2.5, so
        // the rectangle spans x±5 and y±2.5. These locals shadow the constructor properties.
        val width = width / 2f * value
        val height = height / 2f * value

        val r = RectF(point.x - width, point.y - height, point.x + width, point.y + height)
        canvas.drawRoundRect(r, radius, radius, paint)
    }
}
