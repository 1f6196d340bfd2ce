/*
 * Once the view lays out, it copies a preview-sized region of the source bitmap, centred on the
 * given point, into a new bitmap and hands that bitmap to the absorption view.
 */
package com.netease.huajia.draw.ui

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.view.View

internal class AbsorptionAreaListener(
  private val activity: DrawActivity, 
  private val centerX: Int, 
  private val centerY: Int, 
  private val source: Bitmap
) : View.OnLayoutChangeListener {
  
  override fun onLayoutChange(
    v: View,
    left: Int,
    top: Int,
    right: Int,
    bottom: Int,
    oldLeft: Int,
    oldTop: Int,
    oldRight: Int,
    oldBottom: Int,
  ) {
    // Removes itself so the crop runs only on the first layout.
    v.removeOnLayoutChangeListener(this)
    
    val view = activity.binding.absorptionView
    val size = view.previewSize
    
    val srcLeft = (centerX - size.width / 2f).toInt()
    val srcTop = (centerY - size.height / 2f).toInt()
    
    val croppedBitmap = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888)
    
    // Clamps the source region to the bitmap; for example, centerX 10 with width 40 gives srcLeft
    // -10, which is clamped to 0.
    val srcRect = Rect(
      srcLeft.coerceAtLeast(0), 
      srcTop.coerceAtLeast(0), 
      (srcLeft + size.width).coerceAtMost(source.width), 
      (srcTop + size.height).coerceAtMost(source.height)
    )
    
    // Shifts the destination by the clamped amount, so the example draws at x 10 and leaves the
    // strip past the edge transparent.
    val destRect = Rect(
      srcRect.left - srcLeft, 
      srcRect.top - srcTop, 
      srcRect.right - srcLeft, 
      srcRect.bottom - srcTop
    )
    
    Canvas(croppedBitmap).drawBitmap(source, srcRect, destRect, null)
    
    activity.binding.absorptionView.setAbsorptionAreaBitmap(croppedBitmap)
  }
}
