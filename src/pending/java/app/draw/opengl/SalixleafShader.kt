/*
 * Renders a brush stroke given as an Android Path. The path is filled with a Paint into a Surface,
 * and its frames arrive in an external OES texture through a SurfaceTexture. On each draw, the
 * latest frame is latched and drawn over a full-screen quad into an offscreen layer texture.
 * BrushMergeShader then merges that texture with a points texture holding a snapshot of the
 * current canvas layer, applying alpha, erase mode and alpha lock. initialize must run on the GL
 * thread first, since it creates the program, buffers, surface and callback thread the other
 * methods need; pause and restoreLayers save both offscreen buffers to PNG files and draw them
 * back.
 */
package app.draw.opengl

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.SurfaceTexture
import android.opengl.GLES11Ext
import android.opengl.GLES20.*
import android.opengl.Matrix
import android.os.Handler
import android.os.HandlerThread
import android.view.Surface
import app.ext2.awaitDefault
import app.gl.GlUtils
import app.gl.VertexArray
import app.storage2.CacheDirectory
import com.netease.huajia.draw.proto.model.BrushModel.BrushMode
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.runBlocking
import java.io.ByteArrayOutputStream
import java.io.File

//柳叶笔刷渲染器：路径先绘制到 Surface，再经外部纹理与图层合成。
class SalixleafShader(canvas: BrushCanvas) : BrushLayer(canvas) {
    /**
     * Keeps the constructor argument as a property, because later calls read its layer size,
     * current layer and action queues.
     */
    private val canvas2 = canvas
    private var brushMode = BrushMode.DRAW
    private var color:Int = Color.BLACK
    /**
     * Not applied to the paint; it is passed to brushRenderer as the brush alpha on every onDraw.
     */
    private var alpha = 1f
    /**
     * Fills the path with anti-aliasing; setColor updates its color together with the color field.
     */
    private val paint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.FILL
    }
    /**
     * Merges the drawn path into the points texture; the clip texture and clip flag are forwarded
     * to it unchanged.
     */
    private val brushRenderer = BrushMergeShader(canvas)
    /**
     * Full-screen quad in clip space, corners in the order bottom-left, top-left, top-right,
     * bottom-right, all at z = 0.
     */
    private var vertices = floatArrayOf(
        -1f, -1f, 0f,
        -1f, 1f, 0f,
        1f, 1f, 0f,
        1f, -1f, 0f,
    )
    private var texCoords = floatArrayOf(
        0.0f, 0.0f,
        0.0f, 1.0f,
        1.0f, 1.0f,
        1.0f, 0.0f,
    )
    /**
     * Two triangles, (2,1,0) and (0,3,2), cover the quad; onDraw draws all six indices as unsigned
     * ints.
     */
    private var indices = intArrayOf(
        2, 1, 0, 0, 3, 2
    )
    private var meshBuffer: VertexArray? = null
    private var textureMapLocation = 0
    private var mvpLocation = 0
    /**
     * One-element array because glGenTextures writes into an array; release resets the entry to 0.
     */
    private val externalTexture = IntArray(1)
    @Volatile
    private var needsInit = true
    @Volatile
    private var needsRefresh = false
    private var surface: Surface? = null
    @Volatile
    private var surfaceTexture: SurfaceTexture? = null
    /**
     * Delivers frame-available callbacks on its own looper, so the deferred can complete while
     * setSalixleafPath blocks its caller in runBlocking.
     */
    private var frameThread: HandlerThread? = null

    /**
     * -1 marks a buffer that has not been created yet or has been deleted.
     */
    private var layerFramebuffer = -1
    private var layerTexture = -1
    private var pointsFramebuffer = -1
    private var pointsTexture = -1

    /**
     * Copies a texture or bitmap into whichever framebuffer is bound at the time.
     */
    private var layerRenderer: ShaderLayer? = null

    private val mvpMatrix = FloatArray(16)

    fun setColor(aColor: Int) {
        this.color = aColor
        paint.color = aColor
    }

    fun setBrushMode(mode: BrushMode) {
        this.brushMode = mode
    }

    fun setAlpha(anAlpha: Float) {
        this.alpha = anAlpha
    }

    fun setBrushTexture(aBrushTexture: Int) {
        brushRenderer.setClipRegionTexture(aBrushTexture)
    }

    fun setClip(aCipToRegion: Boolean) {
        brushRenderer.setClipToRegion(aCipToRegion)

    }

    /**
     * With aIntervalDrawn, swaps in a fresh surface pair, draws the path and blocks until the
     * frame reaches the SurfaceTexture. Without it, draws into the current surface and returns at
     * once.
     */
    fun setSalixleafPath(salixleafPath: Path, aIntervalDrawn: Boolean, aSync: Boolean) {
        if (aIntervalDrawn) {
            val oldSurface = surface
            val oldSurfaceTexture = surfaceTexture
            // The new SurfaceTexture reuses the same texture name, so onDraw keeps sampling
            // externalTexture[0] unchanged.
            surfaceTexture = SurfaceTexture(externalTexture[0])
            surfaceTexture?.setDefaultBufferSize(canvas2.maxLayerCount, canvas2.viewHeight)
            val newSurface = Surface(surfaceTexture)
            surface = newSurface
            // The old pair is released through the canvas's action queue, with aSync passed
            // through, instead of here.
            canvas2.runAction(aSync) {
                releaseSurfaces(oldSurface, oldSurfaceTexture)
            }
        }
        // Returns silently before initialize or after release, when no surface or looper exists.
        val finalSurface = surface?: return
        val looper = frameThread?.looper?: return
        val completableDeferred = CompletableDeferred<Boolean>()
        if (aIntervalDrawn) {
            // The listener is registered only on a newly created SurfaceTexture, which matches the
            // only case that awaits the deferred.
            surfaceTexture?.setOnFrameAvailableListener(
                {
                    onFrameAvailable(completableDeferred, it)
                },
                Handler(looper),
            )
        }
        val canvas = finalSurface.lockHardwareCanvas()
        // Clears to transparent first, so each posted frame holds only this path and not earlier
        // ones.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
        canvas.drawPath(salixleafPath, paint)
        finalSurface.unlockCanvasAndPost(canvas)

        if (aIntervalDrawn) {
            runBlocking {
                //阻塞直到 SurfaceTexture 收到新帧
                completableDeferred.await()
            }
        }
    }

    private fun releaseSurfaces(
        aSurface: Surface?,
        aSurfaceTexture: SurfaceTexture?,
    ) {
        aSurface?.release()
        aSurfaceTexture?.release()
    }

    /**
     * complete returns false once the deferred is already done, so later frames on the same
     * listener have no effect.
     */
    private fun onFrameAvailable(aTaskComplete: CompletableDeferred<Boolean>, aSurfaceTexture: SurfaceTexture) {
        aTaskComplete.complete(true)
    }

    override fun fragmentShaderName(): String {
        return "salixleaf_shader.frag"
    }

    /**
     * Deletes GL objects, so it must run on the GL thread. The surfaces are released later through
     * runAfterSync, and the frame thread is quit safely.
     */
    override fun release() {
        super.release()
        meshBuffer!!.release()
        if (pointsTexture > 0) {
            glDeleteTextures(1, intArrayOf(pointsTexture), 0)
            pointsTexture = -1
        }
        if (pointsFramebuffer != 0) {
            glDeleteFramebuffers(1, intArrayOf(pointsFramebuffer), 0)
            pointsFramebuffer = -1
        }
        if (layerTexture > 0) {
            glDeleteTextures(1, intArrayOf(layerTexture), 0)
            layerTexture = -1
        }
        if (layerFramebuffer != 0) {
            glDeleteFramebuffers(1, intArrayOf(layerFramebuffer), 0)
            layerFramebuffer = -1
        }
        brushRenderer.release()
        if (externalTexture[0] > 0) {
            glDeleteTextures(1, externalTexture, 0)
            externalTexture[0] = 0
        }
        canvas2.runAfterSync {
            releaseSurfaceTexture()
        }
        frameThread?.quitSafely()
        frameThread = null
    }

    private fun releaseSurfaceTexture() {
        surfaceTexture?.release()
        surfaceTexture = null
        surface?.release()
        surface = null
    }

    override fun vertexShaderName(): String {
        return "salixleaf_shader.vert"
    }

    /**
     * Snapshots the layer if needed, renders the latest path frame into the layer texture, then
     * merges it into the points texture.
     */
    override fun onDraw() {
        if (needsInit) {
            // Copies the current layer's texture into the points framebuffer, clearing it first
            // and without erase.
            glBindFramebuffer(GL_FRAMEBUFFER, pointsFramebuffer)
            layerRenderer?.reset()
            layerRenderer?.setUseLayerFbo(false)
            layerRenderer?.setNeedClear(true)
            layerRenderer?.setErase(false)
            layerRenderer?.setTexture(canvas2.currentLayer.textureId)
            layerRenderer?.render()
            glBindFramebuffer(GL_FRAMEBUFFER, 0)
            needsInit = false
        }
        // Latches the newest posted frame into the external texture before it is sampled.
        surfaceTexture?.updateTexImage()
        glBindFramebuffer(GL_FRAMEBUFFER, layerFramebuffer)
        // Clears the layer buffer so the merge source holds only the current path.
        glClearColor(0.0f, 0.0f, 0.0f, 0.0f)
        glClear(GL_COLOR_BUFFER_BIT)
        glEnable(GL_BLEND);
        // Source-over blending for premultiplied alpha: result = src + dst × (1 − srcAlpha).
        glBlendFunc(GL_ONE, GL_ONE_MINUS_SRC_ALPHA);
        glBlendEquation(GL_FUNC_ADD)
        glUseProgram(program)
        glUniformMatrix4fv(mvpLocation, 1, false, mvpMatrix, 0)
        glActiveTexture(GL_TEXTURE0)
        // The frame lives in an external OES texture, so it is bound to that target rather than
        // GL_TEXTURE_2D.
        glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, externalTexture[0])
        glUniform1i(textureMapLocation, 0)
        meshBuffer!!.bind()
        glDrawElements(GL_TRIANGLES, indices.size, GL_UNSIGNED_INT, 0)

        glBindTexture(GL_TEXTURE_2D, 0)
        glUseProgram(0)
        glDisable(GL_BLEND)
        glBindFramebuffer(GL_FRAMEBUFFER, 0)

        // Source is the freshly drawn path; destination is the layer snapshot. Erase applies only
        // when the mode is ERASE.
        brushRenderer.setUseLayerFbo(true)
        brushRenderer.setSrcTexture(layerTexture)
        brushRenderer.setDstTexture(pointsTexture)
        brushRenderer.setBrushAlpha(alpha)
        brushRenderer.setErase(brushMode == BrushMode.ERASE)
        brushRenderer.setAlphaLock(canvas2.currentLayer.alphaLocked)
        brushRenderer.render()

        // Runs recreateSurface after sync, which sets needsInit so the next onDraw snapshots the
        // layer again.
        if (needsRefresh) {
            canvas2.runAfterSync {
                recreateSurface()
            }
        }
    }

    /**
     * Unlike setSalixleafPath, this releases the old pair immediately and posts one transparent
     * frame, so a later updateTexImage latches an empty image.
     */
    private fun recreateSurface() {
        needsInit = true
        val oldSurface = surface
        val oldSurfaceTexture = surfaceTexture
        surfaceTexture = SurfaceTexture(externalTexture[0])
        surfaceTexture?.setDefaultBufferSize(canvas2.maxLayerCount, canvas2.viewHeight)
        val newSurface = Surface(surfaceTexture)
        surface = newSurface
        oldSurface?.release()
        oldSurfaceTexture?.release()
        val canvas = newSurface.lockHardwareCanvas()
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
        newSurface.unlockCanvasAndPost(canvas)
    }

    /**
     * Records whether this frame ends the stroke before rendering, because onDraw reads the flag
     * at its end.
     */
    fun setFrameEnd(aEnd: Boolean) {
        needsRefresh = aEnd
        render()
    }

    /**
     * Order matters: the program must exist before uniform lookups, and the external texture must
     * exist before the SurfaceTexture built on it.
     */
    fun initialize() {
        initProgram(canvas2.context)
        meshBuffer = VertexArray()
        // Positions use attribute 0 and texture coordinates attribute 1; both counts work out to
        // four vertices (12 / 3 and 8 / 2).
        meshBuffer!!.addVertexBuffer3D(vertices, vertices.size / 3, 0, GL_STATIC_DRAW)
        meshBuffer!!.addVertexBuffer2D(texCoords, texCoords.size / 2, 1, GL_STATIC_DRAW)
        meshBuffer!!.setIndexBuffer(indices, indices.size)
        textureMapLocation = glGetUniformLocation(program, "textureMap")
        mvpLocation = glGetUniformLocation(program, "mvp")
        Matrix.setIdentityM(mvpMatrix, 0)
        // Identity scaled by (1, −1, 1), which flips the quad vertically.
        Matrix.scaleM(mvpMatrix, 0, 1f, -1f, 1f)
        // Marks every buffer as absent until the create calls below fill in real names.
        layerFramebuffer = -1
        layerTexture = -1
        pointsFramebuffer = -1
        pointsTexture = -1

        layerRenderer = ShaderLayer(canvas2)
        createLayerBuffers(canvas2.maxLayerCount, canvas2.viewHeight)
        createPointsBuffers(canvas2.maxLayerCount, canvas2.viewHeight)
        brushRenderer.initialize()

        glGenTextures(1, externalTexture, 0)
        glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, externalTexture[0])
        glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GL_TEXTURE_MIN_FILTER, GL_LINEAR)
        glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GL_TEXTURE_MAG_FILTER, GL_LINEAR);
        surfaceTexture = SurfaceTexture(externalTexture[0])
        surfaceTexture?.setDefaultBufferSize(canvas2.maxLayerCount, canvas2.viewHeight)
        val newSurface = Surface(surfaceTexture)
        surface = newSurface
        // Posts a cleared frame, so the surface starts out transparent.
        val canvas = newSurface.lockHardwareCanvas()
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
        newSurface.unlockCanvasAndPost(canvas)

        frameThread = HandlerThread("frame-available-callback-thread")
        frameThread?.start()
    }

    // <editor-fold desc="paused">
    suspend fun pause() {
        // Skips saving until a snapshot exists. Each framebuffer is read on the render thread
        // through a deferred and written as PNG, layer first, then points.
        if (needsInit)
            return
        val layerDeferred = CompletableDeferred<Bitmap>()
        canvas2.runOnRenderThread {
            captureLayer(layerDeferred)
        }
        val layerBitmap = layerDeferred.await()
        saveBitmapToFile(
            layerBitmap,
            File(CacheDirectory.PAINT_CACHE.ensureDir(), "salixleaf_shader_layer"),
        )
        val pointsDeferred = CompletableDeferred<Bitmap>()
        canvas2.runOnRenderThread {
            capturePoints(pointsDeferred)
        }
        val pointsBitmap = pointsDeferred.await()
        saveBitmapToFile(
            pointsBitmap,
            File(CacheDirectory.PAINT_CACHE.ensureDir(), "salixleaf_shader_points"),
        )
    }

    /**
     * Reads the points framebuffer; restoreLayers draws this file back into the same framebuffer.
     */
    private fun captureLayer(aDeferred: CompletableDeferred<Bitmap>) {
        aDeferred.complete(GlUtils.readFramebufferBitmap(pointsFramebuffer, canvas2.maxLayerCount, canvas2.viewHeight))
    }

    /**
     * Reads the layer framebuffer; restoreLayers draws this file back into the same framebuffer.
     */
    private fun capturePoints(aDeferred: CompletableDeferred<Bitmap>) {
        aDeferred.complete(GlUtils.readFramebufferBitmap(layerFramebuffer, canvas2.maxLayerCount, canvas2.viewHeight))
    }

    /**
     * Compresses into memory inside awaitDefault, then writes the bytes, creating the parent
     * folder if needed; PNG is lossless, so the quality value has no effect.
     */
    private suspend fun saveBitmapToFile(aBitmap: Bitmap, aOutput: File) {
        awaitDefault {
            val byteArray = ByteArrayOutputStream()
                .apply {
                    aBitmap.compress(Bitmap.CompressFormat.PNG, 100, this)
                }.toByteArray()
            aOutput.parentFile?.mkdirs()
            aOutput.writeBytes(byteArray)
        }
    }

    /**
     * Must run on the GL thread. It redraws each cached PNG into the framebuffer it was read from,
     * clearing that framebuffer first.
     */
    fun restoreLayers() {
        if (needsInit)
            return
        glBindFramebuffer(GL_FRAMEBUFFER, pointsFramebuffer)
        layerRenderer?.reset()
        layerRenderer?.setUseLayerFbo(false)
        layerRenderer?.setNeedClear(true)
        layerRenderer?.setErase(false)
        layerRenderer?.setBitmap(
            BitmapFactory.decodeFile(
                File(CacheDirectory.PAINT_CACHE.ensureDir(), "salixleaf_shader_layer")
                    .absolutePath
            )
        )
        layerRenderer?.render()

        glBindFramebuffer(GL_FRAMEBUFFER, 0)

        glBindFramebuffer(GL_FRAMEBUFFER, layerFramebuffer)
        layerRenderer?.reset()
        layerRenderer?.setUseLayerFbo(false)
        layerRenderer?.setNeedClear(true)
        layerRenderer?.setErase(false)
        layerRenderer?.setBitmap(BitmapFactory.decodeFile(
            File(CacheDirectory.PAINT_CACHE.ensureDir(), "salixleaf_shader_points")
                .absolutePath)
        )
        layerRenderer?.render()
        glBindFramebuffer(GL_FRAMEBUFFER, 0)
    }
    // </editor-fold>

    // <editor-fold desc="layer buffers">
    private fun createLayerBuffers(aWidth: Int, aHeight: Int) {
        IntArray(1).let {
            glGenTextures(1, it, 0)
            layerTexture = it[0]
            glBindTexture(GL_TEXTURE_2D, layerTexture)
        }
        IntArray(1).let {
            glGenFramebuffers(1, it, 0)
            layerFramebuffer = it[0]
            glBindFramebuffer(GL_FRAMEBUFFER, layerFramebuffer)
        }
        // Null data allocates the storage without contents; the clear below gives it defined
        // pixels.
        glTexImage2D(
            GL_TEXTURE_2D,
            0,
            GL_RGBA,
            aWidth,
            aHeight,
            0,
            GL_RGBA,
            GL_UNSIGNED_BYTE,
            null
        )
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE)
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE)
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR)
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR)
        glFramebufferTexture2D(
            GL_FRAMEBUFFER,
            GL_COLOR_ATTACHMENT0,
            GL_TEXTURE_2D,
            layerTexture,
            0
        )
        glClearColor(0f, 0f, 0f, 0f)
        glClear(GL_COLOR_BUFFER_BIT)
        // Unbinds both objects, so later drawing does not write into this buffer by accident.
        glBindTexture(GL_TEXTURE_2D, 0)
        glBindFramebuffer(GL_FRAMEBUFFER, 0)
    }

    /**
     * Same setup as the layer buffers, but for the snapshot that brushRenderer merges into.
     */
    private fun createPointsBuffers(aWidth: Int, aHeight: Int) {
        IntArray(1).let {
            glGenTextures(1, it, 0)
            pointsTexture = it[0]
            glBindTexture(GL_TEXTURE_2D, pointsTexture)
        }
        IntArray(1).let {
            glGenFramebuffers(1, it, 0)
            pointsFramebuffer = it[0]
            glBindFramebuffer(GL_FRAMEBUFFER, pointsFramebuffer)
        }
        glTexImage2D(
            GL_TEXTURE_2D,
            0,
            GL_RGBA,
            aWidth,
            aHeight,
            0,
            GL_RGBA,
            GL_UNSIGNED_BYTE,
            null
        )
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE)
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE)
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_NEAREST)
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR)
        glFramebufferTexture2D(
            GL_FRAMEBUFFER,
            GL_COLOR_ATTACHMENT0,
            GL_TEXTURE_2D,
            pointsTexture,
            0
        )
        glClearColor(0f, 0f, 0f, 0f)
        glClear(GL_COLOR_BUFFER_BIT)
        glBindTexture(GL_TEXTURE_2D, 0)
        glBindFramebuffer(GL_FRAMEBUFFER, 0)
    }
    // </editor-fold>

    companion object {
        const val CAPACITY = 8
    }
}
