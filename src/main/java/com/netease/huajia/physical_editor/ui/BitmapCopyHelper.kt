package com.netease.huajia.physical_editor.ui

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF

/** Bitmap copies the goods editors print from. */
object BitmapCopyHelper {

    /** A copy with its corners cut round to [radiusPx]. */
    fun roundCorners(bitmap: Bitmap, radiusPx: Int): Bitmap {
        val result = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        val r = radiusPx.toFloat()
        canvas.drawRoundRect(RectF(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat()), r, r, paint)
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(bitmap, 0f, 0f, paint)
        return result
    }

    /** The white ink layer: white wherever the image shows, at the image's own alpha. */
    fun createWhiteInkBitmap(bitmap: Bitmap?): Bitmap? {
        bitmap ?: return null
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        for (i in pixels.indices) {
            pixels[i] = Color.argb(Color.alpha(pixels[i]), 255, 255, 255)
        }
        return Bitmap.createBitmap(pixels, bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
    }

    /**
     * The acrylic's default contour (editor.acrylic.AcrylicEditorFragment), from the picture itself:
     * the picture's opaque part (of [region], all of it when null), cropped and fitted in the middle of a
     * [width]x[height] acrylic inside [borderPx] on each side, then grown by [borderPx] all round.
     * Returns the grown shape's outline as points in the acrylic's pixels (traced clockwise from its
     * top left pixel; a piece apart from that one is in the mask only), the grown shape as a white mask
     * of the acrylic's size, and the picture as fitted on a clear bitmap of that size; null when the
     * picture has no opaque pixel or the border leaves no room.
     */
    fun computeContour(
        bitmap: Bitmap,
        borderPx: Int,
        width: Int,
        height: Int,
        region: Rect?,
    ): Triple<List<PointF>, Bitmap, Bitmap>? {
        val area = region ?: Rect(0, 0, bitmap.width, bitmap.height)
        if (!area.intersect(0, 0, bitmap.width, bitmap.height)) return null
        val border = borderPx.coerceAtLeast(0)
        val roomWidth = width - 2 * border
        val roomHeight = height - 2 * border
        if (roomWidth <= 0 || roomHeight <= 0) return null
        // The picture's opaque bounds.
        val source = IntArray(area.width() * area.height())
        bitmap.getPixels(source, 0, area.width(), area.left, area.top, area.width(), area.height())
        var left = Int.MAX_VALUE
        var top = Int.MAX_VALUE
        var right = -1
        var bottom = -1
        for (y in 0 until area.height()) {
            for (x in 0 until area.width()) {
                if (Color.alpha(source[y * area.width() + x]) != 0) {
                    if (x < left) left = x
                    if (x > right) right = x
                    if (y < top) top = y
                    if (y > bottom) bottom = y
                }
            }
        }
        if (right < 0) return null
        val cropWidth = right - left + 1
        val cropHeight = bottom - top + 1
        val cropped = IntArray(cropWidth * cropHeight)
        for (y in 0 until cropHeight) {
            System.arraycopy(source, (top + y) * area.width() + left, cropped, y * cropWidth, cropWidth)
        }
        // Fitted in the room inside the border, in the middle of the acrylic.
        val scale = minOf(roomWidth.toFloat() / cropWidth, roomHeight.toFloat() / cropHeight)
        val fittedWidth = (cropWidth * scale).toInt().coerceIn(1, roomWidth)
        val fittedHeight = (cropHeight * scale).toInt().coerceIn(1, roomHeight)
        val fitted = Bitmap.createScaledBitmap(
            Bitmap.createBitmap(cropped, cropWidth, cropHeight, Bitmap.Config.ARGB_8888), fittedWidth, fittedHeight, true,
        )
        val fittedPixels = IntArray(fittedWidth * fittedHeight)
        fitted.getPixels(fittedPixels, 0, fittedWidth, 0, 0, fittedWidth, fittedHeight)
        val offsetX = (width - fittedWidth) / 2
        val offsetY = (height - fittedHeight) / 2
        val framed = IntArray(width * height)
        for (y in 0 until fittedHeight) {
            System.arraycopy(fittedPixels, y * fittedWidth, framed, (offsetY + y) * width + offsetX, fittedWidth)
        }
        // Grown by the border: a two-pass chamfer distance (3 a step, 4 a diagonal) from the opaque pixels.
        val far = Int.MAX_VALUE / 2
        val distance = IntArray(width * height) { if (Color.alpha(framed[it]) != 0) 0 else far }
        for (y in 0 until height) {
            for (x in 0 until width) {
                val i = y * width + x
                var d = distance[i]
                if (x > 0) d = minOf(d, distance[i - 1] + 3)
                if (y > 0) {
                    d = minOf(d, distance[i - width] + 3)
                    if (x > 0) d = minOf(d, distance[i - width - 1] + 4)
                    if (x < width - 1) d = minOf(d, distance[i - width + 1] + 4)
                }
                distance[i] = d
            }
        }
        for (y in height - 1 downTo 0) {
            for (x in width - 1 downTo 0) {
                val i = y * width + x
                var d = distance[i]
                if (x < width - 1) d = minOf(d, distance[i + 1] + 3)
                if (y < height - 1) {
                    d = minOf(d, distance[i + width] + 3)
                    if (x < width - 1) d = minOf(d, distance[i + width + 1] + 4)
                    if (x > 0) d = minOf(d, distance[i + width - 1] + 4)
                }
                distance[i] = d
            }
        }
        val inside = BooleanArray(width * height) { distance[it] <= border * 3 }
        val mask = Bitmap.createBitmap(
            IntArray(width * height) { if (inside[it]) Color.WHITE else Color.TRANSPARENT }, width, height, Bitmap.Config.ARGB_8888,
        )
        val picture = Bitmap.createBitmap(framed, width, height, Bitmap.Config.ARGB_8888)
        return Triple(traceOutline(inside, width, height), mask, picture)
    }

    /** The outer edge of the shape holding the first set pixel in reading order (Moore neighbour tracing), clockwise. */
    private fun traceOutline(inside: BooleanArray, width: Int, height: Int): List<PointF> {
        val start = inside.indexOfFirst { it }
        if (start < 0) return emptyList()
        fun set(x: Int, y: Int) = x in 0 until width && y in 0 until height && inside[y * width + x]
        // The eight neighbours clockwise from west.
        val dx = intArrayOf(-1, -1, 0, 1, 1, 1, 0, -1)
        val dy = intArrayOf(0, -1, -1, -1, 0, 1, 1, 1)
        val startX = start % width
        val startY = start / width
        val points = mutableListOf(PointF(startX.toFloat(), startY.toFloat()))
        var x = startX
        var y = startY
        // The start's west neighbour is clear (it is the first set pixel of its row).
        var from = 0
        val limit = 4 * width * height
        for (step in 0 until limit) {
            var next = -1
            for (k in 1..8) {
                val d = (from + k) % 8
                if (set(x + dx[d], y + dy[d])) {
                    next = d
                    break
                }
            }
            // A single pixel has no edge to walk.
            if (next < 0) break
            x += dx[next]
            y += dy[next]
            if (x == startX && y == startY) break
            points += PointF(x.toFloat(), y.toFloat())
            // The search goes on past the clear neighbour seen last, as the new pixel sees it.
            from = (next + 5) % 8
        }
        return points
    }
}
