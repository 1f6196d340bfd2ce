/*
 * Draws small bitmaps off-screen: white text in a chosen font, circular and rounded-square crops
 * of a source image, and a ring track plus a progress arc. Each drawing method allocates a new
 * bitmap, paints on it through a Canvas and returns it. The crops first paint a mask shape, then
 * draw the source with SRC_IN so only pixels inside the mask remain. The ring and the arc use the
 * same stroke ratio and radius, so at equal size they line up when stacked. An exact-alarm helper
 * sits alongside.
 */
package app.image3

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.os.Build
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.createBitmap
import app.channel.UiDefaults
import res.ColorRes
import kotlin.math.min

object BitmapUtils2 {
    fun renderText(context: Context, text: String, textSize: Float, fontResId: Int = UiDefaults.defaultFont): Bitmap {
        val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            this.textSize = textSize
            typeface = ResourcesCompat.getFont(context, fontResId)
        }

        // Width comes from measureText and height from descent minus ascent, both truncated to
        // Int, so an empty text yields zero width.
        val bounds = textPaint.measureText(text).toInt()
        val metrics = textPaint.fontMetrics
        val height = (metrics.descent - metrics.ascent).toInt()
        val bitmap = createBitmap(bounds, height)

        val canvas = Canvas(bitmap)
        // The baseline is placed at -ascent, which is positive because ascent is negative, so
        // glyph tops start at row 0 and descenders fit inside the height.
        canvas.drawText(text, 0f, -textPaint.fontMetrics.ascent, textPaint)
        return bitmap
    }

    /**
     * The output is a square whose side is the shorter edge, with the source centred and not
     * scaled; for example, 200x100 gives a 100 square with the source drawn at x = -50.
     */
    fun circleCrop(bitmap: Bitmap): Bitmap {
        val width = bitmap.width
        val height = bitmap.height
        val measureSpec = min(width, height)

        val output = createBitmap(measureSpec, measureSpec)
        val canvas = Canvas(output)

        val paint = Paint().apply {
            isAntiAlias = true
        }

        canvas.drawCircle(measureSpec / 2f, measureSpec / 2f, measureSpec / 2f, paint)
        // SRC_IN keeps bitmap pixels only where the circle drawn before is opaque, so the circle
        // must be painted first.
        paint.xfermode = PorterDuffXfermode(android.graphics.PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(bitmap, (measureSpec - width) / 2f, (measureSpec - height) / 2f, paint)

        return output
    }

    fun roundedCorners(sourceBitmap: Bitmap, targetSize: Int, cornerRadius: Float): Bitmap {
        val targetBitmap = createBitmap(targetSize, targetSize)

        val canvas = Canvas(targetBitmap)
        val paint = Paint().apply { isAntiAlias = true }
        canvas.drawRoundRect(
            RectF(0f, 0f, targetSize.toFloat(), targetSize.toFloat()), cornerRadius, cornerRadius, paint
        )

        paint.xfermode = PorterDuffXfermode(android.graphics.PorterDuff.Mode.SRC_IN)
        val matrix = Matrix()
        var dx = 0f      // 水平方向的偏移量
        var dy = 0f    // 垂直方向的偏移量
        var bitmapShrinkFactor = 1f // 原始 Bitmap 的缩放系数，使较短边填满 targetSize
        // The shorter edge is scaled to targetSize and the longer edge is centred; for example,
        // 400x200 into 100 gives a factor of 0.5 and a scaled width of 200, so dx = (100 - 200) *
        // 0.5 = -50 and 50 px are cut from each side.
        if (sourceBitmap.width > sourceBitmap.height) {
            bitmapShrinkFactor = targetSize.toFloat() / sourceBitmap.height
            dx = (targetSize - sourceBitmap.width * bitmapShrinkFactor) * 0.5f
        } else {
            bitmapShrinkFactor = targetSize.toFloat() / sourceBitmap.width
            dy = (targetSize - sourceBitmap.height * bitmapShrinkFactor) * 0.5f
        }
        matrix.setScale(bitmapShrinkFactor, bitmapShrinkFactor)  // 缩放 Bitmap
        // Because the translation is applied after the scale, dx and dy are in target pixels.
        matrix.postTranslate(dx, dy)
        canvas.drawBitmap(sourceBitmap, matrix, paint)
        return targetBitmap
    }

    fun createRingBackground(context: Context, size: Int): Bitmap {
        val bitmap = createBitmap(size, size)
        // For size 100 the stroke is 16.2 px.
        val scaledRingWidth = size * 0.162f
        val canvas = Canvas(bitmap)
        val cx = canvas.width / 2f
        val cy = canvas.height / 2f
        // Strokes straddle the path, so the radius is pulled in by half the stroke: 50 - 8.1 =
        // 41.9 for size 100, which keeps the ring inside the bitmap.
        val radius = canvas.width / 2f - scaledRingWidth / 2
        val paint = Paint()
        paint.isAntiAlias = true
        paint.strokeWidth = scaledRingWidth
        paint.style = Paint.Style.STROKE
        paint.color = context.getColor(ColorRes.ringTrack)
        // Set after color, because setting the color also resets alpha.
        paint.alpha = 127
        canvas.drawCircle(cx, cy, radius, paint)

        return bitmap
    }

    fun createProgressArc(context: Context, progress: Float, size: Int): Bitmap {
        val bitmap = createBitmap(size, size)
        // 缩放了的换圈的宽度
        val scaledRingWidth = size * 0.162f

        val canvas = Canvas(bitmap)
        val rectF = RectF(0F, 0F, canvas.width.toFloat(), canvas.height.toFloat())

        //needed to fit arc inside bitmap, it fixes edge cropping
        rectF.inset(scaledRingWidth / 2, scaledRingWidth / 2)

        val paint = Paint()
        paint.isAntiAlias = true
        paint.strokeWidth = scaledRingWidth
        paint.style = Paint.Style.STROKE
        paint.color = context.getColor(ColorRes.ringProgress)

        val startAngle = 0f
        // progress is a fraction passed as the sweep angle, so 0.25 sweeps 90 degrees clockwise
        // from the 3 o'clock position.
        val endAngle = progress * 360f
        canvas.drawArc(rectF, startAngle, endAngle, false, paint)

        return bitmap
    }

    fun scheduleExactAlarm(alarmManager: AlarmManager, type: Int, triggerAtMillis: Long, operation: PendingIntent) {
        // From Android S on, the alarm is set only when canScheduleExactAlarms allows it, and
        // otherwise nothing happens; below S it is always set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (alarmManager.canScheduleExactAlarms()) alarmManager.setExact(type, triggerAtMillis, operation)
        } else alarmManager.setExact(type, triggerAtMillis, operation)
    }
}
