/*
 * Draws a subclass's output into the current layer's framebuffer: render binds that framebuffer
 * and viewport, calls onDraw, then restores framebuffer zero and the canvas viewport.
 * setUseLayerFbo(false) makes onDraw draw into whatever framebuffer is already bound.
 */
package app.draw.opengl

import android.opengl.GLES20.*

/**
 * 画笔渲染，使用fbo为输出目标
 */
abstract class BrushLayer(private val canvas: BrushCanvas) : ShaderProgram() {

    private var useLayerFbo = true

    open fun render() {
        if (useLayerFbo) {
            val layer = canvas.currentLayer
            // The value read from width2 is bound as the framebuffer, and zero skips drawing
            // entirely.
            val framebuffer = layer.width2
            if (framebuffer == 0) {
                return
            }
            glViewport(0, 0, layer.originalWidth, layer.height2)
            glBindFramebuffer(GL_FRAMEBUFFER, framebuffer)
        }
        onDraw()
        if (useLayerFbo) {
            glBindFramebuffer(GL_FRAMEBUFFER, 0)
            val width = canvas.canvasWidth
            val height = canvas.drawHeight
            // Zero canvas size leaves the viewport unchanged.
            if (width > 0 && height > 0) {
                glViewport(0, 0, width, height)
            }
        }
    }

    protected abstract fun onDraw()

    fun setUseLayerFbo(useLayerFBO: Boolean) {
        useLayerFbo = useLayerFBO
    }
}
