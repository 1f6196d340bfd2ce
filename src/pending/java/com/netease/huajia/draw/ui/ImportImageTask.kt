/*
 * Decodes an image file at the activity's chosen scale and applies its EXIF rotation. It then
 * saves the result to the cache and returns the cache URL with the final width and height, or null
 * on failure.
 */
package com.netease.huajia.draw.ui

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import app.image2.ImageUtil
import kotlinx.coroutines.CoroutineScope
import java.io.File
import java.io.FileInputStream

internal class ImportImageTask(
    private val path: String, 
    private val activity: DrawActivity
) {
    
    suspend fun CoroutineScope.invokeOnScope(): Triple<String, Int, Int>? {
        // The first pass reads only the size; a failed decode leaves outWidth and outHeight at -1.
        val opts = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, opts)
        
        if (opts.outWidth == -1 || opts.outHeight == -1) return null
        
        val scale = activity.computeImageScale(opts.outWidth, opts.outHeight)
        
        opts.inJustDecodeBounds = false
        // This density pair makes the decoder scale the bitmap while decoding, by the ratio of
        // target density to source density.
        opts.inDensity = ImageUtil.toDensity(scale)
        opts.inTargetDensity = ImageUtil.roundScale(scale)
        
        var bitmap: Bitmap? = BitmapFactory.decodeFile(path, opts)
        if (bitmap == null) return null
        
        val rotation = FileInputStream(File(path)).use { ImageUtil.readExifRotation(it) }
        if (rotation > 0) {
            bitmap = ImageUtil.rotateBitmap(bitmap, rotation)
        }
        
        val url = activity.layerViewModel.saveBitmapToCache(bitmap)
        return Triple(url, bitmap.width, bitmap.height)
    }
}
