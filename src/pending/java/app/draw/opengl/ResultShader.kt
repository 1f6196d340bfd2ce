/*
 * Flattens all canvas layers off-screen into one image of the output size and returns it as a
 * Bitmap, either through a callback or by blocking. Each read runs through canvas.runAction:
 * initialize builds four RGBA framebuffer/texture pairs, renderLayers composites the layers into
 * pass0, the pixels are read back, and releaseTargets deletes the targets, so every read rebuilds
 * them. A shader cannot safely sample a texture attached to the framebuffer it draws into, so
 * renderLayers ping-pongs. Each layer goes into pass1, is blended over pass2 into pass0, and pass0
 * is then copied back into pass2.
 */
package app.draw.opengl

import android.graphics.Bitmap
import android.graphics.Color
import android.opengl.GLES20
import android.opengl.GLSurfaceView
import android.os.Build
import android.util.Size
import app.coroutine.AppDispatchers
import app.draw.action.Layer
import app.ext2.launchOnMain
import app.gl.GlUtils
import com.netease.huajia.draw.proto.model.LayerActionModel
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.runBlocking

class ResultShader(
    private val canvas: CanvasController,
    customSize: Size? = null,
) {
    private lateinit var imageShader: ImageProgram
    private val painter = BlendShader(canvas.context)
    private var initialized = false

    // pass0: 主缓冲 - 最终结果输出
    private var pass0Framebuffer = -1
    private var pass0Texture = -1

    // pass1: 图层缓冲 - 作为混合的源纹理
    private var pass1Framebuffer = -1
    private var pass1Texture = -1

    // pass2: 交换缓冲 - 作为混合的目标纹理
    private var pass2Framebuffer = -1
    private var pass2Texture = -1

    // pass3: 额外缓冲 - 用于蒙底图层特殊处理
    private var pass3Framebuffer = -1
    private var pass3Texture = -1

    // 输出尺寸：如果有自定义尺寸则使用自定义尺寸，否则使用画布的默认尺寸
    private val outputWidth = customSize?.width ?: canvas.maxLayerCount
    private val outputHeight = customSize?.height ?: canvas.viewHeight

    /**
     * Resets initialized so the next initialize creates fresh targets; pass0 has to be read back
     * before this runs.
     */
    fun releaseTargets() {
        GLES20.glDeleteTextures(1, intArrayOf(pass0Texture), 0)
        GLES20.glDeleteFramebuffers(1, intArrayOf(pass0Framebuffer), 0)
        GLES20.glDeleteTextures(1, intArrayOf(pass1Texture), 0)
        GLES20.glDeleteFramebuffers(1, intArrayOf(pass1Framebuffer), 0)
        GLES20.glDeleteTextures(1, intArrayOf(pass2Texture), 0)
        GLES20.glDeleteFramebuffers(1, intArrayOf(pass2Framebuffer), 0)
        GLES20.glDeleteTextures(1, intArrayOf(pass3Texture), 0)
        GLES20.glDeleteFramebuffers(1, intArrayOf(pass3Framebuffer), 0)
        initialized = false
    }

    /**
     * The callback arrives later through the main handler. It is never called if the surface view
     * is detached by the time the pixels are converted.
     */
    fun getResultBitmapAsync(callback: (Bitmap) -> Unit) {
        canvas.runAction {
            readBitmapOnGlThread(callback)
        }
    }

    /**
     * Blocks the calling thread in runBlocking until the queued action completes the deferred;
     * sync is passed to runAction as is.
     */
    fun getResultBitmapBlock(sync: Boolean = false): Bitmap {
        val deferred = CompletableDeferred<Bitmap>()
        canvas.runAction(sync) {
            readBitmapBlocking(deferred)
        }
        return runBlocking {
            deferred.await()
        }
    }

    /**
     * Below API 24, pixels are read straight into a Bitmap. From 24 on they go through a pixel
     * buffer object: the Bitmap is built on the main dispatcher, and the PBO is unmapped and
     * deleted back through canvas.runAction, like the other GL calls.
     */
    private fun readBitmapOnGlThread(callback: (Bitmap) -> Unit) {
        initialize()
        renderLayers()
        if (Build.VERSION.SDK_INT < 24) {
            val bitmap = GlUtils.readFramebufferBitmap(pass0Framebuffer, outputWidth, outputHeight)
            canvas.mainHandler.post {
                deliverBitmap(callback, bitmap)
            }
        } else {
            val (pbo, byteBuffer) = GlUtils.readFramebufferBuffer(
                pass0Framebuffer, outputWidth, outputHeight
            )
            AppDispatchers.launchOnMain {
                // If the view is detached, the PBO is still freed but no Bitmap is made and no
                // callback is made. A null glSurfaceView does not compare equal to false, so the
                // Bitmap is still built in that case.
                val bitmap = synchronized(GLSurfaceView::class.java) {
                    if (canvas.glSurfaceView?.isAttachedToWindow == false) {
                        canvas.runAction {
                            GlUtils.unmapAndDeletePbo(pbo)
                        }
                        return@launchOnMain
                    }
                    GlUtils.createBitmapFromBuffer(byteBuffer, outputWidth, outputHeight)
                }
                canvas.mainHandler.post {
                    deliverBitmap(callback, bitmap)
                }
                canvas.runAction {
                    GlUtils.unmapAndDeletePbo(pbo)
                }
            }
        }
        // Runs as soon as the readback is queued, before the coroutine converts the pixels; the
        // conversion uses only byteBuffer and the PBO, not pass0.
        releaseTargets()
    }

    private fun deliverBitmap(callback: (Bitmap) -> Unit, bitmap: Bitmap) {
        callback(bitmap)
    }

    /**
     * Reads pass0 before releaseTargets deletes it, then completes the deferred that
     * getResultBitmapBlock waits on.
     */
    private fun readBitmapBlocking(deferred: CompletableDeferred<Bitmap>) {
        initialize()
        renderLayers()
        val bitmap = readBitmap()
        releaseTargets()
        deferred.complete(bitmap)
    }

    /**
     * Requires initialize to have run first. The viewport is switched to the output size for the
     * passes and set back to the canvas size at the end.
     */
    fun renderLayers() {
        GLES20.glViewport(0, 0, outputWidth, outputHeight)
        // Seeds both accumulators: pass2 gets the background, then pass0 gets a copy of pass2.
        canvas.renderToFrameBuffer(pass2Framebuffer, true) {
            clearBackground()
        }
        canvas.renderToFrameBuffer(pass0Framebuffer, false) {
            drawPass1Texture()
        }
        val layers = canvas.layers
        var i = 0
        // After each layer, pass0 holds the composite so far and pass2 holds a copy of it, ready
        // to be the blend destination for the next layer.
        while (i < layers.size) {
            val layer = layers[i]
            i++
            if (layer.clipMaskType == LayerActionModel.ClipMaskType.MASK_BOTTOM) {
                // The clipped layers are composited inside this branch, so the outer index skips
                // past them. This only lines up when they directly follow the base. Example: for
                // [A, B, C, D] with A as MASK_BOTTOM and clipped layers [B, C], i goes from 1 to
                // 3, so D comes next. A hidden base skips its whole group.
                val followingLayers = canvas.getClippedLayers(layer)
                i += followingLayers.size
                if (!layer.isHidden) {
                    canvas.renderToFrameBuffer(pass2Framebuffer, true) {
                        drawMaskedLayer(layer)
                    }
                    canvas.renderToFrameBuffer(pass3Framebuffer, true) {
                        drawMaskedLayerCopy(layer)
                    }
                    // Each visible clipped layer is drawn into pass1, blended over pass2 into
                    // pass3 with clipping on, and then copied back to pass2, so pass2 and pass3
                    // both hold the group result again.
                    for (followingLayer in followingLayers) {
                        if (followingLayer.isHidden) {
                            continue
                        }
                        canvas.renderToFrameBuffer(pass1Framebuffer, true) {
                            drawMaskedLayerBlend(followingLayer)
                        }
                        canvas.renderToFrameBuffer(pass3Framebuffer, false) {
                            drawLayerWithBlend(followingLayer)
                        }
                        canvas.renderToFrameBuffer(pass2Framebuffer, false) {
                            drawPass3Texture()
                        }
                    }
                    // The group moves into pass1 as source, and the canvas composite from pass0
                    // goes to pass2 as destination. The group is then blended once with the base's
                    // blend mode and clipping off, and the last copy restores the pass2 invariant.
                    canvas.renderToFrameBuffer(pass1Framebuffer, false) {
                        drawPass3Overlay()
                    }
                    canvas.renderToFrameBuffer(pass2Framebuffer, false) {
                        drawPass0Overlay()
                    }
                    canvas.renderToFrameBuffer(pass0Framebuffer, false) {
                        drawLayerUnmasked(layer)
                    }
                    canvas.renderToFrameBuffer(pass2Framebuffer, false) {
                        drawPass0Copy()
                    }
                }
                continue
            }
            if (layer.isHidden) {
                continue
            }
            canvas.renderToFrameBuffer(pass1Framebuffer, true) {
                drawLayerMasked(layer)
            }
            canvas.renderToFrameBuffer(pass0Framebuffer, false) {
                drawLayerClipped(layer)
            }
            canvas.renderToFrameBuffer(pass2Framebuffer, false) {
                drawBaseTexture()
            }
        }
        GLES20.glViewport(0, 0, canvas.canvasWidth, canvas.drawHeight)
    }

    private fun readBitmap(): Bitmap {
        return if (Build.VERSION.SDK_INT < 24) {
            GlUtils.readFramebufferBitmap(pass0Framebuffer, outputWidth, outputHeight)
        } else {
            val (pbo, byteBuffer) = GlUtils.readFramebufferBuffer(
                pass0Framebuffer, outputWidth, outputHeight
            )
            val bitmap = GlUtils.createBitmapFromBuffer(byteBuffer, outputWidth, outputHeight)
            GlUtils.unmapAndDeletePbo(pbo)
            bitmap
        }
    }

    /**
     * releaseTargets resets this flag, so painter and imageShader are also set up again on every
     * read.
     */
    private fun initialize() {
        if (initialized) {
            return
        }
        initialized = true
        painter.initialize()
        imageShader = ImageProgram(canvas)
        val pass0Fbo = createRenderTarget()
        pass0Framebuffer = pass0Fbo.first
        pass0Texture = pass0Fbo.second
        val pass1Fbo = createRenderTarget()
        pass1Framebuffer = pass1Fbo.first
        pass1Texture = pass1Fbo.second
        val pass2Fbo = createRenderTarget()
        pass2Framebuffer = pass2Fbo.first
        pass2Texture = pass2Fbo.second
        val pass3Fbo = createRenderTarget()
        pass3Framebuffer = pass3Fbo.first
        pass3Texture = pass3Fbo.second
    }

    /**
     * Allocates an empty RGBA unsigned-byte texture of the output size, clamped and linearly
     * filtered, attaches it to a new framebuffer and clears it to transparent. Returns the
     * framebuffer first and the texture second, and leaves both bindings at 0.
     */
    private fun createRenderTarget(): Pair<Int, Int> {
        val textureId = IntArray(1)
        GLES20.glGenTextures(1, textureId, 0)
        val texture = textureId[0]
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture)
        val fboId = IntArray(1)
        GLES20.glGenFramebuffers(1, fboId, 0)
        val framebuffer = fboId[0]
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer)
        GLES20.glTexImage2D(
            GLES20.GL_TEXTURE_2D,
            0,
            GLES20.GL_RGBA,
            outputWidth,
            outputHeight,
            0,
            GLES20.GL_RGBA,
            GLES20.GL_UNSIGNED_BYTE,
            null,
        )
        GLES20.glTexParameteri(
            GLES20.GL_TEXTURE_2D,
            GLES20.GL_TEXTURE_WRAP_S,
            GLES20.GL_CLAMP_TO_EDGE,
        )
        GLES20.glTexParameteri(
            GLES20.GL_TEXTURE_2D,
            GLES20.GL_TEXTURE_WRAP_T,
            GLES20.GL_CLAMP_TO_EDGE,
        )
        GLES20.glTexParameteri(
            GLES20.GL_TEXTURE_2D,
            GLES20.GL_TEXTURE_MAG_FILTER,
            GLES20.GL_LINEAR,
        )
        GLES20.glTexParameteri(
            GLES20.GL_TEXTURE_2D,
            GLES20.GL_TEXTURE_MIN_FILTER,
            GLES20.GL_LINEAR,
        )
        GLES20.glFramebufferTexture2D(
            GLES20.GL_FRAMEBUFFER,
            GLES20.GL_COLOR_ATTACHMENT0,
            GLES20.GL_TEXTURE_2D,
            texture,
            0,
        )
        // 清除为透明
        GLES20.glClearColor(0f, 0f, 0f, 0f)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
        return Pair(framebuffer, texture)
    }

    private fun drawLayerMasked(layer: Layer) {
        imageShader.setNeedClear(true)
        imageShader.setErase(false)
        imageShader.setReverseErase(false)
        imageShader.setAlpha(layer.opacity)
        imageShader.setTexture(layer.revision)
        imageShader.draw()
    }

    private fun drawBaseTexture() {
        imageShader.setNeedClear(true)
        imageShader.setErase(false)
        imageShader.setReverseErase(false)
        imageShader.setAlpha(1f)
        imageShader.setTexture(pass0Texture)
        imageShader.draw()
    }

    /**
     * Blends pass1 (source) over pass2 (destination), passing the blend mode's ordinal. Layers
     * that reach this from renderLayers are never MASK_BOTTOM, so here clipping follows isClipMask
     * alone.
     */
    private fun drawLayerClipped(layer: Layer) {
        painter.setSrcTexture(pass1Texture)
        painter.setDstTexture(pass2Texture)
        painter.setBlendMode(layer.blendMode.ordinal)
        if (layer.isClipMask) {
            painter.setClipEnabled(layer.clipMaskType != LayerActionModel.ClipMaskType.MASK_BOTTOM)
        } else {
            painter.setClipEnabled(false)
        }
        painter.draw()
    }

    /**
     * Channels are scaled from 0–255 to 0–1; for example, a red of 128 becomes about 0.502. A
     * transparent canvas clears nothing here.
     */
    private fun clearBackground() {
        if (!canvas.eventSink.isTransparent()) {
            val bgColor = canvas.eventSink.backgroundColor()
            GLES20.glClearColor(
                Color.red(bgColor) / 255.0f,
                Color.green(bgColor) / 255.0f,
                Color.blue(bgColor) / 255.0f,
                Color.alpha(bgColor) / 255.0f,
            )
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
        }
    }

    /**
     * Copies pass2Texture at full opacity; renderLayers uses it to seed pass0 from the background.
     */
    private fun drawPass1Texture() {
        imageShader.setNeedClear(true)
        imageShader.setErase(false)
        imageShader.setReverseErase(false)
        imageShader.setAlpha(1f)
        imageShader.setTexture(pass2Texture)
        imageShader.draw()
    }

    private fun drawPass0Copy() {
        imageShader.setNeedClear(true)
        imageShader.setErase(false)
        imageShader.setReverseErase(false)
        imageShader.setAlpha(1f)
        imageShader.setTexture(pass0Texture)
        imageShader.draw()
    }

    private fun drawPass3Texture() {
        imageShader.setNeedClear(true)
        imageShader.setErase(false)
        imageShader.setReverseErase(false)
        imageShader.setAlpha(1f)
        imageShader.setTexture(pass3Texture)
        imageShader.draw()
    }

    private fun drawPass3Overlay() {
        imageShader.setNeedClear(true)
        imageShader.setErase(false)
        imageShader.setReverseErase(false)
        imageShader.setAlpha(1f)
        imageShader.setTexture(pass3Texture)
        imageShader.draw()
    }

    private fun drawPass0Overlay() {
        imageShader.setNeedClear(true)
        imageShader.setErase(false)
        imageShader.setReverseErase(false)
        imageShader.setAlpha(1f)
        imageShader.setTexture(pass0Texture)
        imageShader.draw()
    }

    private fun drawMaskedLayer(layer: Layer) {
        imageShader.setNeedClear(true)
        imageShader.setErase(false)
        imageShader.setReverseErase(false)
        imageShader.setAlpha(layer.opacity)
        imageShader.setTexture(layer.revision)
        imageShader.draw()
    }

    private fun drawMaskedLayerCopy(layer: Layer) {
        imageShader.setNeedClear(true)
        imageShader.setErase(false)
        imageShader.setReverseErase(false)
        imageShader.setAlpha(layer.opacity)
        imageShader.setTexture(layer.revision)
        imageShader.draw()
    }

    private fun drawMaskedLayerBlend(layer: Layer) {
        imageShader.setNeedClear(true)
        imageShader.setErase(false)
        imageShader.setReverseErase(false)
        imageShader.setAlpha(layer.opacity)
        imageShader.setTexture(layer.revision)
        imageShader.draw()
    }

    /**
     * Clipping is always on here, while drawLayerUnmasked always turns it off.
     */
    private fun drawLayerWithBlend(layer: Layer) {
        painter.setSrcTexture(pass1Texture)
        painter.setDstTexture(pass2Texture)
        painter.setBlendMode(layer.blendMode.ordinal)
        painter.setClipEnabled(true)
        painter.draw()
    }

    private fun drawLayerUnmasked(layer: Layer) {
        painter.setSrcTexture(pass1Texture)
        painter.setDstTexture(pass2Texture)
        painter.setBlendMode(layer.blendMode.ordinal)
        painter.setClipEnabled(false)
        painter.draw()
    }
}
