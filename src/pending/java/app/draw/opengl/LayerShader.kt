/*
 * Keeps one offscreen RGBA texture with an attached framebuffer, sized getWidth() by
 * getCanvasHeight(), and draws it onto whatever framebuffer is bound, using the canvas matrices
 * and an opacity uniform. It can also flip that texture in place and read it back as a Bitmap.
 * init() must run on the GL thread before draw() does anything, and release() frees the texture,
 * framebuffer and vertex array. On API 24 and above, readback goes through a PBO buffer from
 * GlUtils; below that it is a synchronous read. The async variants read on the GL thread, build
 * the Bitmap on an IO coroutine, free GL objects back on the GL thread and post the result to the
 * main handler.
 */
package app.draw.opengl

import android.graphics.Bitmap
import android.opengl.GLES20
import android.opengl.GLSurfaceView
import android.os.Build
import app.coroutine.AppDispatchers
import app.draw.action.Layer
import app.ext2.launchOn
import app.gl.GlUtils
import app.gl.VertexArray
import com.netease.huajia.draw.proto.model.LayerActionModel.LayerFlipType
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.runBlocking
import java.nio.ByteBuffer
import java.nio.ByteOrder

class LayerShader(private val canvas: BrushCanvas) : ShaderProgram() {
    /**
     * GL texture name holding the layer's pixels; 0 means none, and release() deletes it only when
     * it is positive.
     */
    private var textureId = 0
    /**
     * Framebuffer with textureId as colour attachment 0; clearTarget() does nothing while it is 0.
     */
    private var framebufferId = 0
    private var shaderProgram: VertexArray? = null
    /**
     * Buffer names returned by the VertexArray; 0 means not yet uploaded, so draw() uploads each
     * lazily on first use.
     */
    private var positionBuffer = 0
    private var texCoordBuffer = 0
    private var indexBuffer = 0
    /**
     * Last MVP array uploaded as positions; draw() compares contents against the canvas to decide
     * whether to re-upload.
     */
    private var matrix: FloatArray? = null
    /**
     * Set only at the end of init(); until then draw() returns at once.
     */
    private var initialized = false
    /**
     * Four UV pairs uploaded to attribute slot 1, one per corner of the quad.
     */
    private val texCoords = floatArrayOf(
        0f, 1f,
        1f, 1f,
        1f, 0f,
        0f, 0f
    )
    /**
     * Uniform locations cached as -1 until draw() first looks them up on the current program.
     */
    private var uMatrixLocation = -1
    private var textureMapLocation = -1
    private var opacityLocation = -1
    /**
     * Sent to the "opacity" uniform on every draw; defaults to 1.
     */
    private var opacity = 1f

    fun init() {
        // Zeroes the names without deleting them, so any earlier GL objects must already have been
        // released.
        reset()

        initProgram(canvas.getContext())
        shaderProgram = VertexArray()
        // The program and vertex array are created first; the target is sized from the canvas at
        // the moment of this call.
        createTarget(getWidth(), getCanvasHeight())
        initialized = true
    }

    @Throws(InterruptedException::class)
    fun getBitmapBlocking(): Bitmap {
        // Blocks the calling thread in runBlocking until the GL thread completes the deferred with
        // the result of getBitmap().
        val deferred = CompletableDeferred<Bitmap>()
        canvas.runOnGlThread {
            deferred.complete(getBitmap())
        }
        return runBlocking { deferred.await() }
    }

    fun getThumbnailBitmap(width: Int, height: Int): Bitmap {
        // Must run on the GL thread; the viewport is set to the thumbnail size so the whole layer
        // is scaled into the temporary target.
        GLES20.glViewport(0, 0, width, height)
        val target = allocateTarget(width, height)
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, target.first)

        // Clear on, blend and erase off, so the target receives a plain scaled copy of the layer;
        // the ShaderLayer is released right after one draw.
        val shaderLayer = ShaderLayer(canvas).apply {
            setNeedClear(true); setBlend(false); setErase(false)
            setTexture(textureId); draw(); release()
        }

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
        // The viewport is restored to canvas width by draw height before readback, since readback
        // addresses the framebuffer by its id.
        GLES20.glViewport(0, 0, canvas.getCanvasWidth(), canvas.getDrawHeight())

        // Android N (API 24) 以下直接同步读取，不使用 PBO
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            val bitmap = GlUtils.readFramebufferBitmap(target.first, width, height)
            releaseTarget(target)
            return bitmap
        }

        val (pbo, buffer) = GlUtils.readFramebufferBuffer(target.first, width, height)
        val bitmap = GlUtils.createBitmapFromBuffer(buffer, width, height)
        releaseTarget(target)
        // The PBO is deleted only after the Bitmap has been built from its returned buffer.
        GlUtils.unmapAndDeletePbo(pbo)
        return bitmap
    }

    fun getThumbnailBitmapAsync(width: Int, height: Int, callback: (Bitmap) -> Unit) {
        canvas.runOnGlThread {
            // Same rendering as getThumbnailBitmap, but queued on the GL thread; the callback
            // always runs on the main handler.
            GLES20.glViewport(0, 0, width, height)
            val target = allocateTarget(width, height)
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, target.first)

            val shaderLayer = ShaderLayer(canvas).apply {
                setNeedClear(true); setBlend(false); setErase(false)
                setTexture(textureId); draw(); release()
            }

            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
            GLES20.glViewport(0, 0, canvas.getCanvasWidth(), canvas.getDrawHeight())

            // Android N (API 24) 以下直接同步读取，不使用 PBO
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                val bitmap = GlUtils.readFramebufferBitmap(target.first, width, height)
                releaseTarget(target)
                canvas.getMainHandler().post { callback(bitmap) }
                return@runOnGlThread
            }

            val (pbo, buffer) = GlUtils.readFramebufferBuffer(target.first, width, height)
            // The PBO buffer is turned into a Bitmap on an IO coroutine while the class-wide
            // GLSurfaceView lock is held.
            launchOn(AppDispatchers.IO) {
                // 视图已脱离窗口时放弃生成 bitmap
                val bitmap = synchronized(GLSurfaceView::class.java) {
                    val glSurfaceView = canvas.getGlSurfaceView()
                    // A null view does not stop the work; only an existing view that is detached
                    // ends the coroutine, and the callback is then never posted.
                    if (glSurfaceView != null && !glSurfaceView.isAttachedToWindow) {
                        return@launchOn
                    }
                    GlUtils.createBitmapFromBuffer(buffer, width, height)
                }
                // 在 GL 线程上释放临时目标和 PBO
                canvas.runOnGlThread {
                    // Deletion goes back through runOnGlThread because GL calls need the context
                    // owned by that thread.
                    releaseTarget(target)
                    GlUtils.unmapAndDeletePbo(pbo)
                }
                canvas.getMainHandler().post { callback(bitmap) }
            }
        }
    }

    fun getTextureId(): Int {
        return textureId
    }

    fun getFramebufferId(): Int {
        return framebufferId
    }

    fun getWidth(): Int {
        // The texture width used everywhere in this class comes from the canvas's max layer count.
        return canvas.getMaxLayerCount()
    }

    fun getCanvasHeight(): Int {
        return canvas.getViewHeight()
    }

    private fun reset() {
        textureId = 0
        framebufferId = 0
        shaderProgram = null
        positionBuffer = 0
        texCoordBuffer = 0
        indexBuffer = 0
        matrix = null
    }

    fun setOpacity(opacity: Float) {
        this.opacity = opacity
    }

    override fun fragmentShaderName(): String {
        return "layer_shader.frag"
    }

    /**
     * super.release() runs first, then the vertex array; ids are zeroed so a second call skips the
     * texture and framebuffer deletes.
     */
    override fun release() {
        super.release()
        shaderProgram?.release()
        if (textureId > 0) {
            GLES20.glDeleteTextures(1, intArrayOf(textureId), 0)
            textureId = 0
        }
        if (framebufferId != 0) {
            GLES20.glDeleteFramebuffers(1, intArrayOf(framebufferId), 0)
            framebufferId = 0
        }
    }

    override fun vertexShaderName(): String {
        return "layer_shader.vert"
    }

    fun clearTarget() {
        // Clears the layer to transparent black and leaves the default framebuffer bound.
        if (framebufferId == 0) {
            return
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferId)
        GLES20.glClearColor(0f, 0f, 0f, 0f)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
    }

    fun draw() {
        // Renders textureId into the currently bound framebuffer; it does not bind a framebuffer
        // or set the viewport itself.
        if (!initialized) {
            return
        }

        // Positions are re-uploaded on first use or when the canvas's MVP array changes by
        // content; size/3 gives the vertex count, e.g. 12 floats make 4 three-component vertices
        // in slot 0.
        if (positionBuffer == 0 || !(matrix contentEquals canvas.getMvpMatrix())) {
            matrix = canvas.getMvpMatrix()
            positionBuffer = shaderProgram!!.setVertexBuffer3D(
                positionBuffer, matrix!!, matrix!!.size / 3, 0)
        }

        if (indexBuffer == 0) {
            // Indices come from canvas.getViewport() and are uploaded once; later changes to that
            // array are not picked up.
            indexBuffer = shaderProgram!!.setIndexBuffer(canvas.getViewport(), canvas.getViewport().size)
        }

        if (texCoordBuffer == 0) {
            texCoordBuffer = shaderProgram!!.setVertexBuffer2D(
                texCoordBuffer, texCoords, texCoords.size / 2, 1)
        }

        GLES20.glUseProgram(getProgram())

        if (uMatrixLocation == -1) {
            uMatrixLocation = GLES20.glGetUniformLocation(getProgram(), "uMatrix")
        }

        // A new direct native-order buffer is allocated every draw at 4 bytes per float, so 16
        // floats take 64 bytes.
        val uMatrixBuffer = ByteBuffer.allocateDirect(canvas.getProjectionMatrix().size * 4)
            .order(ByteOrder.nativeOrder())
            .asFloatBuffer()
        uMatrixBuffer.put(canvas.getProjectionMatrix())
        uMatrixBuffer.position(0)

        GLES20.glUniformMatrix4fv(uMatrixLocation, 1, false, uMatrixBuffer)

        if (textureMapLocation == -1) {
            textureMapLocation = GLES20.glGetUniformLocation(getProgram(), "textureMap")
        }

        // Unit 0 holds the layer texture, and the sampler uniform is pointed at unit 0 to match.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId)
        GLES20.glUniform1i(textureMapLocation, 0)

        if (opacityLocation == -1) {
            opacityLocation = GLES20.glGetUniformLocation(getProgram(), "opacity")
        }
        GLES20.glUniform1f(opacityLocation, opacity)
        shaderProgram!!.bind()
        // Six unsigned-int indices draw two triangles from the buffers bound by bind().
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_INT, 0)

        GLES20.glUseProgram(0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
    }

    fun flipHorizontal() {
        flip(LayerFlipType.FLIP_HORIZONTAL)
    }

    fun flipVertical() {
        flip(LayerFlipType.FLIP_VERTICAL)
    }

    private fun flip(flipType: LayerFlipType) {
        // The viewport is set to the layer size for both passes and restored to canvas width by
        // draw height at the end.
        GLES20.glViewport(0, 0, canvas.getMaxLayerCount(), canvas.getViewHeight())

        val shaderLayer = ShaderLayer(canvas).apply {
            setNeedClear(true)
            setBlend(false)
            setErase(false)
        }

        // Temporary target that receives the flipped copy
        val target = allocateTarget(getWidth(), getCanvasHeight())
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, target.first)

        // Pass 1: flip this.textureId → target
        shaderLayer.setTexture(textureId)
        if (flipType == LayerFlipType.FLIP_VERTICAL) {
            shaderLayer.flipVertical()
        } else if (flipType == LayerFlipType.FLIP_HORIZONTAL) {
            shaderLayer.flipHorizontal()
        }
        shaderLayer.draw()

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)

        // Pass 2: target → this framebuffer
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferId)
        shaderLayer.setTexture(target.second)
        shaderLayer.draw()

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)

        releaseTarget(target)
        shaderLayer.release()
        GLES20.glViewport(0, 0, canvas.getCanvasWidth(), canvas.getDrawHeight())
    }

    /**
     * Allocates empty storage (null data), attaches it and clears it to transparent; magnification
     * is NEAREST and minification is LINEAR.
     */
    private fun createTarget(width: Int, height: Int) {
        val textures = IntArray(1)
        GLES20.glGenTextures(1, textures, 0)
        textureId = textures[0]
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId)

        val framebuffers = IntArray(1)
        GLES20.glGenFramebuffers(1, framebuffers, 0)
        framebufferId = framebuffers[0]
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferId)

        GLES20.glTexImage2D(
            GLES20.GL_TEXTURE_2D,
            0,
            GLES20.GL_RGBA,
            width,
            height,
            0,
            GLES20.GL_RGBA,
            GLES20.GL_UNSIGNED_BYTE,
            null
        )

        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR)
        GLES20.glFramebufferTexture2D(
            GLES20.GL_FRAMEBUFFER,
            GLES20.GL_COLOR_ATTACHMENT0,
            GLES20.GL_TEXTURE_2D,
            textureId,
            0
        )
        GLES20.glClearColor(0f, 0f, 0f, 0f)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
    }

    fun getDrawInfo(): Layer? {
        return canvas.getCurrentLayer()
    }

    /**
     * Must run on the GL thread; reads framebufferId at getWidth() by getCanvasHeight().
     */
    fun getBitmap(): Bitmap {
        // Android N (API 24) 及以上通过 PBO 读取，其他版本直接同步读取
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val (pbo, buffer) = GlUtils.readFramebufferBuffer(framebufferId, getWidth(), getCanvasHeight())
            val bitmap = GlUtils.createBitmapFromBuffer(buffer, getWidth(), getCanvasHeight())
            GlUtils.unmapAndDeletePbo(pbo)
            bitmap
        } else {
            GlUtils.readFramebufferBitmap(framebufferId, getWidth(), getCanvasHeight())
        }
    }

    fun getBitmapAsync(callback: (Bitmap) -> Unit) {
        canvas.runOnGlThread {
            // Android N (API 24) 以下直接同步读取，不使用 PBO
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                val bitmap = GlUtils.readFramebufferBitmap(framebufferId, getWidth(), getCanvasHeight())
                canvas.getMainHandler().post { callback(bitmap) }
                return@runOnGlThread
            }

            val (pbo, buffer) = GlUtils.readFramebufferBuffer(framebufferId, getWidth(), getCanvasHeight())
            launchOn(AppDispatchers.IO) {
                // 视图已脱离窗口时放弃生成 bitmap
                val bitmap = synchronized(GLSurfaceView::class.java) {
                    val glSurfaceView = canvas.getGlSurfaceView()
                    if (glSurfaceView != null && !glSurfaceView.isAttachedToWindow) {
                        return@launchOn
                    }
                    GlUtils.createBitmapFromBuffer(buffer, getWidth(), getCanvasHeight())
                }
                // 在 GL 线程上释放 PBO
                canvas.runOnGlThread {
                    GlUtils.unmapAndDeletePbo(pbo)
                }
                canvas.getMainHandler().post { callback(bitmap) }
            }
        }
    }

    /**
     * Returns (framebuffer, texture) in that order; releaseTarget and the readback calls rely on
     * first being the framebuffer. Both filters are LINEAR, and both objects are left unbound.
     */
    private fun allocateTarget(width: Int, height: Int): Pair<Int, Int> {
        val textures = IntArray(1)
        GLES20.glGenTextures(1, textures, 0)
        val texture = textures[0]
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture)

        val framebuffers = IntArray(1)
        GLES20.glGenFramebuffers(1, framebuffers, 0)
        val framebuffer = framebuffers[0]
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer)

        GLES20.glTexImage2D(
            GLES20.GL_TEXTURE_2D,
            0,
            GLES20.GL_RGBA,
            width,
            height,
            0,
            GLES20.GL_RGBA,
            GLES20.GL_UNSIGNED_BYTE,
            null
        )
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR)
        GLES20.glFramebufferTexture2D(
            GLES20.GL_FRAMEBUFFER,
            GLES20.GL_COLOR_ATTACHMENT0,
            GLES20.GL_TEXTURE_2D,
            texture,
            0
        )
        GLES20.glClearColor(0f, 0f, 0f, 0f)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)

        return Pair(framebuffer, texture)
    }

    private fun releaseTarget(target: Pair<Int, Int>) {
        // Each name is deleted only if it is nonzero, so a pair of zeros passes through without
        // any GL call.
        if (target.first != 0) {
            GLES20.glDeleteFramebuffers(1, intArrayOf(target.first), 0)
        }
        if (target.second > 0) {
            GLES20.glDeleteTextures(1, intArrayOf(target.second), 0)
        }
    }
}
