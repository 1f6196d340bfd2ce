/*
 * Draws an HSV color picker: a hue ring swept around the view's center and, inside it, a
 * saturation/value square turned 45 degrees, each with a round thumb. All state lives in the hsv
 * array. onDraw reads it to place the thumbs and color the square, while onTouchEvent and the
 * setters write it, call the listener and ask for a redraw. onDraw also stores the square's size
 * and canvas transform, which pointToSaturationValue inverts, so touches inside the ring only map
 * correctly after at least one draw.
 */
package com.netease.huajia.draw.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.SweepGradient
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import app.device.dpToPx
import res.ColorRes
import kotlin.math.absoluteValue
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

class ColorPickerView(context: Context, attributeSet: AttributeSet) : View(context, attributeSet) {

    /**
     * Red at both ends closes the sweep without a seam at 0/360 degrees. Clockwise on screen from
     * the +x axis the stops fall in decreasing hue, so hue grows counterclockwise, as angleOf and
     * the ring thumb assume.
     */
    private val hueColors =
        intArrayOf(
            Color.RED,
            Color.MAGENTA,
            Color.BLUE,
            Color.CYAN,
            Color.GREEN,
            Color.YELLOW,
            Color.RED,
        )
    private val ringPaint =
        Paint().apply {
            isAntiAlias = true
            strokeWidth = dpToPx(24, context)
            style = Paint.Style.STROKE
            // Centered at the origin because onDraw translates the canvas to the view center
            // before drawing the ring.
            shader = SweepGradient(0f, 0f, hueColors, null)
        }
    private val thumbBorderPaint =
        Paint().apply {
            isAntiAlias = true
            strokeWidth = dpToPx(4, context)
            style = Paint.Style.STROKE
            color = Color.WHITE
        }
    private val thumbOuterPaint =
        Paint().apply {
            isAntiAlias = true
            strokeWidth = dpToPx(1, context) * 0.5f
            style = Paint.Style.STROKE
            color = context.getColor(ColorRes.thumbStroke)
        }
    /**
     * Hue in degrees, then saturation and value in 0..1 as touches produce them; the setters store
     * whatever they are given unchecked.
     */
    private val hsv = floatArrayOf(0f, 0f, 0f)
    private val squareMatrix = Matrix()
    /**
     * With the 4dp border stroke this comes to 20 - 2 = 18dp per side.
     */
    private val thumbWidth = dpToPx(20, context) - thumbBorderPaint.strokeWidth / 2f
    private val thumbHeight = dpToPx(20, context) - thumbBorderPaint.strokeWidth / 2f
    private var draggingHue = false
    private var squareWidth = 0f
    private var squareHeight = 0f
    private var hsvChangeCallback: ((h: Float, s: Float, v: Float) -> Unit)? = null

    /**
     * A plain white bitmap stretched by drawBitmapMesh; because it is white, the per-vertex colors
     * show as they are.
     */
    private val squareBitmap = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888)
    private val gridSize = 8
    /**
     * An 8x8 grid needs 9x9 vertices: 81 x/y pairs (162 floats) and 81 colors.
     */
    private val meshVertices = FloatArray((gridSize + 1) * (gridSize + 1) * 2)
    private val meshColors = IntArray((gridSize + 1) * (gridSize + 1))

    init {
        Canvas(squareBitmap).apply { drawColor(Color.WHITE) }
    }

    private fun distanceFromCenter(event: MotionEvent): Double {
        return sqrt(
            (event.x - width / 2.0).absoluteValue.pow(2.0) +
                (event.y - width / 2.0).absoluteValue.pow(2.0)
        )
    }

    /**
     * atan2 on screen coordinates, where y grows downward, gives a clockwise angle in -180..180;
     * both branches turn it into a counterclockwise angle in 0..360, the first being just -angle.
     * A touch straight above the center gives atan2 = -90 and returns 90; one straight to the
     * right returns 360.
     */
    private fun angleOf(event: MotionEvent): Float {
        val angle =
            Math.toDegrees(
                atan2(
                    event.y - height / 2f,
                    event.x - width / 2f,
                )
                    .toDouble()
            ).toFloat()
        return if (angle < 0) 360 - (angle + 360) else 360 - angle
    }

    /**
     * Maps a touch back into the unrotated square through the inverse of the canvas matrix saved
     * in onDraw. It then reads x as saturation and the distance from the square's bottom as value,
     * both clamped so touches outside the square snap to its edge.
     */
    private fun pointToSaturationValue(event: MotionEvent): FloatArray {
        val point = floatArrayOf(event.x, event.y)
        val result = FloatArray(2)
        val inverse = Matrix()
        squareMatrix.invert(inverse)
        inverse.mapPoints(result, point)
        return floatArrayOf(
            (result[0] / squareWidth).coerceIn(0f, 1f),
            ((squareHeight - result[1]) / squareHeight).coerceIn(0f, 1f),
        )
    }

    /**
     * Mixes each ARGB channel linearly, with fraction weighting color1: blendColor(BLACK, WHITE,
     * 0.25) gives 255 * 0.75 = 191 in each color channel and full alpha.
     */
    private fun blendColor(color1: Int, color2: Int, fraction: Float): Int {
        val inverseFraction = 1f - fraction
        val a =
            (((color1 shr 24) and 0xFF) * fraction + ((color2 shr 24) and 0xFF) * inverseFraction)
                .toInt() and 0xFF
        val r =
            (((color1 shr 16) and 0xFF) * fraction + ((color2 shr 16) and 0xFF) * inverseFraction)
                .toInt() and 0xFF
        val g =
            (((color1 shr 8) and 0xFF) * fraction + ((color2 shr 8) and 0xFF) * inverseFraction)
                .toInt() and 0xFF
        val b =
            ((color1 and 0xFF) * fraction + (color2 and 0xFF) * inverseFraction).toInt() and 0xFF
        return (a shl 24) or (r shl 16) or (g shl 8) or b
    }

    /**
     * Pure hue at full saturation and value, used as the top-right corner color of the square.
     */
    private fun getHueColor(): Int {
        return Color.HSVToColor(0xFF, floatArrayOf(hsv[0], 1f, 1f))
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        canvas.save()
        canvas.translate(width / 2f, height / 2f)
        // Radius to the middle of the stroke, so the ring's outer edge touches the view's left and
        // right sides.
        val ringRadius = width / 2f - ringPaint.strokeWidth / 2f
        canvas.drawOval(RectF(-ringRadius, -ringRadius, ringRadius, ringRadius), ringPaint)
        canvas.restore()

        // Hue becomes a screen angle of 360 - hue, the inverse of angleOf; hue 90 gives 270
        // degrees, straight above the center.
        val ringThumbX = width / 2.0 + ringRadius * cos(Math.toRadians(360.0 - hsv[0]))
        val ringThumbY = height / 2 + ringRadius * sin(Math.toRadians(360.0 - hsv[0]))
        canvas.save()
        canvas.translate(ringThumbX.toFloat() - thumbWidth / 2f, ringThumbY.toFloat() - thumbHeight / 2f)
        // The thumb is a white border with a thin outline on each side: one oval outset and one
        // inset by half the border width.
        canvas.drawOval(RectF(0f, 0f, thumbWidth, thumbHeight), thumbBorderPaint)
        canvas.translate(-thumbBorderPaint.strokeWidth / 2f, -thumbBorderPaint.strokeWidth / 2f)
        canvas.drawOval(
            RectF(0f, 0f, thumbWidth + thumbBorderPaint.strokeWidth, thumbHeight + thumbBorderPaint.strokeWidth),
            thumbOuterPaint
        )
        canvas.translate(thumbBorderPaint.strokeWidth, thumbBorderPaint.strokeWidth)
        canvas.drawOval(
            RectF(0f, 0f, thumbWidth - thumbBorderPaint.strokeWidth, thumbHeight - thumbBorderPaint.strokeWidth),
            thumbOuterPaint
        )
        canvas.restore()

        // Dividing the space inside the ring, less a 22dp gap, by sqrt(2) makes that space the
        // square's diagonal, so it fits after the 45-degree turn. For a 300px view with a 72px
        // ring and a 66px gap: (300 - 144 - 66) / 1.414 ≈ 63.6px per side.
        squareWidth =
            (width - ringPaint.strokeWidth * 2f - dpToPx(22, context)) / sqrt(2.0).toFloat()
        squareHeight =
            (height - ringPaint.strokeWidth * 2f - dpToPx(22, context)) / sqrt(2.0).toFloat()

        // Mesh colors: horizontally from white to the hue, vertically darkened towards black
        for (y in 0..gridSize) {
            for (x in 0..gridSize) {
                meshVertices[(y * (gridSize + 1) + x) * 2 + 0] =
                    x.toFloat() * squareWidth / gridSize
                meshVertices[(y * (gridSize + 1) + x) * 2 + 1] =
                    y.toFloat() * squareHeight / gridSize
                // The corners come out white top-left, pure hue top-right and black along the
                // bottom row. This matches the thumb placement of saturation = x / width and value
                // = 1 - y / height.
                meshColors[y * (gridSize + 1) + x] =
                    blendColor(
                        Color.BLACK,
                        blendColor(
                            getHueColor(),
                            Color.WHITE,
                            meshVertices[(y * (gridSize + 1) + x) * 2 + 0] / squareWidth
                        ),
                        meshVertices[(y * (gridSize + 1) + x) * 2 + 1] / squareHeight,
                    )
            }
        }

        canvas.save()
        canvas.translate(width / 2f - squareWidth / 2f, height / 2f - squareHeight / 2f)
        canvas.rotate(45f, squareWidth / 2f, squareHeight / 2f)
        canvas.drawBitmapMesh(
            squareBitmap,
            gridSize,
            gridSize,
            meshVertices,
            0,
            meshColors,
            0,
            null,
        )

        val squareX = squareWidth * hsv[1]
        val squareY = squareHeight * (1 - hsv[2])
        // Saved after the translate and rotate but before the thumb offsets, so
        // pointToSaturationValue inverts exactly the square's own transform.
        squareMatrix.set(canvas.matrix)
        canvas.translate(squareX - thumbWidth / 2f, squareY - thumbHeight / 2f)
        canvas.drawOval(RectF(0f, 0f, thumbWidth, thumbHeight), thumbBorderPaint)
        canvas.translate(-thumbBorderPaint.strokeWidth / 2f, -thumbBorderPaint.strokeWidth / 2f)
        canvas.drawOval(
            RectF(0f, 0f, thumbWidth + thumbBorderPaint.strokeWidth, thumbHeight + thumbBorderPaint.strokeWidth),
            thumbOuterPaint
        )
        canvas.translate(thumbBorderPaint.strokeWidth, thumbBorderPaint.strokeWidth)
        canvas.drawOval(
            RectF(0f, 0f, thumbWidth - thumbBorderPaint.strokeWidth, thumbHeight - thumbBorderPaint.strokeWidth),
            thumbOuterPaint
        )
        canvas.restore()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Keeps parents such as scrolling containers from taking over the drag.
        parent.requestDisallowInterceptTouchEvent(true)
        if (event.action == MotionEvent.ACTION_DOWN) {
            // The mode is chosen once per gesture on ACTION_DOWN: ring when the touch is at or
            // beyond the ring's inner edge. Later moves keep that mode even when they cross into
            // the square.
            draggingHue = distanceFromCenter(event) >= width / 2f - ringPaint.strokeWidth
        }
        if (draggingHue) {
            hsv[0] = angleOf(event)
        } else {
            val position = pointToSaturationValue(event)
            hsv[1] = position[0]
            hsv[2] = position[1]
        }
        // The listener fires on every touch event of the gesture, including DOWN and UP.
        hsvChangeCallback?.invoke(hsv[0], hsv[1], hsv[2])
        invalidate()
        return true
    }

    fun setHSVChangeCallback(callback: (h: Float, s: Float, v: Float) -> Unit) {
        hsvChangeCallback = callback
    }

    fun setHue(hue: Float) {
        hsv[0] = hue
        hsvChangeCallback?.invoke(hsv[0], hsv[1], hsv[2])
        invalidate()
    }

    fun setSaturation(saturation: Float) {
        hsv[1] = saturation
        hsvChangeCallback?.invoke(hsv[0], hsv[1], hsv[2])
        invalidate()
    }

    fun setValue(value: Float) {
        hsv[2] = value
        hsvChangeCallback?.invoke(hsv[0], hsv[1], hsv[2])
        invalidate()
    }

    fun setColor(color: Int) {
        // Fills hsv in place; the listener call and redraw follow, as with the other setters.
        Color.colorToHSV(color, hsv)
        hsvChangeCallback?.invoke(hsv[0], hsv[1], hsv[2])
        invalidate()
    }

    fun getColor(): Int {
        // The result is fully opaque, since HSVToColor without an alpha argument uses 0xFF.
        return Color.HSVToColor(hsv)
    }
}
