/*
 * Bridges Android bitmaps to a native QOI codec, loaded from the qoi_image library once during
 * class initialization. Decoding asks the native read for four-channel pixels and copies them into
 * a given or new ARGB_8888 bitmap. Encoding passes the bitmap and a filled-in description to the
 * native write.
 */
package com.netease.huajia.draw_base.jni

import android.graphics.Bitmap
import java.io.File
import java.nio.ByteBuffer

class QOIImage {
    companion object {
        init {
            System.loadLibrary("qoi_image")
        }
    }

    private external fun read(filePath: String, desc: QOIDesc, channels: Int): ByteArray
    private external fun write(filePath: String, bitmap: Bitmap, desc: QOIDesc): Int

    /**
     * Returns null when the file is absent or the native read leaves width or height at zero or
     * below. A supplied inBitmap is written as-is, without resizing, so its size and config should
     * match the decoded image.
     */
    fun decodeFromFile(filePath: String, inBitmap: Bitmap? = null): Bitmap? {
        if (!File(filePath).exists()) return null
        val desc = QOIDesc()
        // read fills in desc with the decoded image size
        QOIImage().read(filePath, desc, 4)
            .takeIf { desc.width > 0 && desc.height > 0 }
            ?.let { data ->
                val bitmap = inBitmap
                    ?: Bitmap.createBitmap(desc.width, desc.height, Bitmap.Config.ARGB_8888)
                // Bytes are copied in order into pixel memory, so the native data has to use the
                // bitmap's four-bytes-per-pixel layout.
                bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(data))
                return bitmap
            }
        return null
    }

    /**
     * Declares four channels and colorspace 0, and returns the native write's Int result
     * unchanged.
     */
    fun encodeToFile(bitmap: Bitmap, filePath: String): Int {
        val image = QOIImage()
        val desc = QOIDesc().apply {
            width = bitmap.width
            height = bitmap.height
            channels = 4
            colorspace = 0
        }
        return image.write(filePath, bitmap, desc)
    }
}
