/*
 * Builds a bitmap from a pixel buffer and stores it on the activity, gives it to both brush panels
 * and the layer state, then redraws.
 */
package com.netease.huajia.draw.ui

import android.opengl.GLSurfaceView
import app.gl.GlUtils
import kotlinx.coroutines.CoroutineScope
import java.nio.ByteBuffer

internal class CaptureSurfaceTask(
    private val activity: DrawActivity, 
    private val buffer: ByteBuffer, 
    private val width: Int, 
    private val height: Int, 
    private val index: Int
) {
    
    suspend fun CoroutineScope.invokeOnScope() {
        // Holds the GLSurfaceView class lock for the attach check and bitmap creation; a detached
        // surface ends the task.
        synchronized(GLSurfaceView::class.java) {
            if (!activity.binding.gLSurfaceView.isAttachedToWindow) return
            
            activity.captureBitmap = GlUtils.createBitmapFromBuffer(buffer, width, height)
        }
        
        activity.binding.brushSizePanel.setGLSurfaceViewCapture(activity.captureBitmap!!)
        activity.binding.brushAlphaPanel.setGLSurfaceViewCapture(activity.captureBitmap!!)
        
        activity.layerViewModel.bitmapState.setBitmap(activity.captureBitmap)
        // Frees the PBO at index only inside the redraw callback.
        activity.canvas.redraw {
            GlUtils.unmapAndDeletePbo(index)
        }
    }
}
