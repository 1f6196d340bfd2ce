/*
 * Builds a NinePatchDrawable from a bitmap and stretch regions by packing a native-order chunk
 * byte array by hand. setBitmap stores the bitmap, optionally mirrored; addXRegions and
 * addYRegions append to shared lists; build turns that state into a chunk and a drawable, so
 * setBitmap must come before build.
 */
package app.ninepatch

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.drawable.NinePatchDrawable
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * 描述: [NinePatchDrawable]构建器工具类
 *
 * example:
 * ```
 *
 * NinePatchBuilder(this)
 *   .setBitmap(bitmap!!, false)
 *   .addXRegions(PatchRegionBean(12, 32))
 *   .addYRegions(PatchRegionBean(12, 32))
 *   .build()
 *```
 */

class NinePatchBuilder(private val context: Context) {

    private var xRegions: MutableList<PatchRegionBean> = mutableListOf()
    private var yRegions: MutableList<PatchRegionBean> = mutableListOf()
    private var bitmap: Bitmap? = null

    /**
     * Layout: four header bytes, seven zero ints, each x region as a start/end int pair, each y
     * region likewise, then nine ints of 1. For example, one x and one y region give (2 + 11 + 2 +
     * 9) * 4 = 96 bytes, of which 88 are written; array() returns all 96, and the unwritten bytes
     * stay zero.
     */
    private fun buildChunk(): ByteArray {
        if (bitmap == null) {
            throw IllegalArgumentException("bitmap is null, must call setBitmapData before use")
        }
        // Counts are stored as single bytes, so 64 or more regions on one axis gives a count of
        // 128 or more, which wraps negative when converted.
        val xDivs = xRegions.size * 2
        val yDivs = yRegions.size * 2
        val colors = 9
        val bufferSize = (xDivs + 11 + yDivs + colors) * 4
        val buffer = ByteBuffer.allocate(bufferSize).order(ByteOrder.nativeOrder())
        buffer.put(0x01.toByte())
        buffer.put(xDivs.toByte())
        buffer.put(yDivs.toByte())
        buffer.put(colors.toByte())
        buffer.putInt(0)
        buffer.putInt(0)
        buffer.putInt(0)
        buffer.putInt(0)
        buffer.putInt(0)
        buffer.putInt(0)
        buffer.putInt(0)
        for (region in xRegions) {
            buffer.putInt(region.startPositionPx)
            buffer.putInt(region.endPositionPx)
        }
        for (region in yRegions) {
            buffer.putInt(region.startPositionPx)
            buffer.putInt(region.endPositionPx)
        }
        repeat(colors) {
            buffer.putInt(1)
        }
        return buffer.array()
    }

    /**
     * 创建
     */
    fun build(): NinePatchDrawable {
        val chunk = buildChunk()
        return NinePatchDrawable(context.resources, bitmap, chunk, Rect(), null)
    }

    /**
     * When mirroring, the passed-in bitmap is recycled and replaced by a flipped copy, so the
     * caller must not use it afterward.
     */
    fun setBitmap(bitmap: Bitmap, horizontalMirror: Boolean): NinePatchBuilder {
        if (horizontalMirror) {
            val m = Matrix()
            m.setScale(-1f, 1f)
            val cropBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, m, true)
            bitmap.recycle()
            this.bitmap = cropBitmap
        } else
            this.bitmap = bitmap
        return this
    }

    /**
     * Regions accumulate across calls and builds and are written in the order they were added.
     */
    fun addXRegions(vararg patchRegion: PatchRegionBean): NinePatchBuilder {
        for (region in patchRegion) {
            xRegions.add(region)
        }
        return this
    }

    fun addYRegions(vararg patchRegion: PatchRegionBean): NinePatchBuilder {
        for (region in patchRegion) {
            yRegions.add(region)
        }
        return this
    }
}
