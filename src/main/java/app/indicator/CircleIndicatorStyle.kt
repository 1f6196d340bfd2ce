/*
 * Draws an indicator as a circle centred on the given point whose radius grows with the animated
 * value, over 500 ms with a decelerating interpolator unless other values are passed in.
 */
package app.indicator

import android.animation.TimeInterpolator
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.view.animation.DecelerateInterpolator
import java.util.concurrent.TimeUnit

class CircleIndicatorStyle(
    private val radius: Float,
    override val duration: Long = defaultDuration,
    override val interpolator: TimeInterpolator = defaultInterpolator
) : IndicatorStyle {

    companion object {
        val defaultDuration = TimeUnit.MILLISECONDS.toMillis(500)
        val defaultInterpolator = DecelerateInterpolator(2f)
    }

    override fun draw(canvas: Canvas, point: PointF, value: Float, paint: Paint) {
        // Radius scales linearly with value: radius 8 at value 0.5 gives 4, and value 0 gives
        // radius 0.
        canvas.drawCircle(point.x, point.y, radius * value, paint)
    }
}
