/*
 * Renders one brush stroke in batches through two offscreen targets, then hands them to a merge
 * pipeline. initialize must run first, with a GL context current: it builds the program, vertex
 * array, ShaderLayer, both targets and the pipeline. Each batch goes in through updatePointData
 * and is drawn by render, which calls onDraw. When a stroke begins, onDraw copies the current
 * layer into the points target and clears the layer target. Every batch then adds brush dabs to
 * the layer target and merges the two. needsClear links strokes: the batch flagged isEnd makes the
 * next draw start fresh. pause and restoreLayers keep an unfinished stroke across a pause through
 * cached PNG files.
 */
package app.draw.opengl

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.opengl.GLES20.*
import android.opengl.GLUtils
import app.ext2.awaitDefault
import app.gl.GlUtils
import app.gl.VertexArray
import app.storage2.CacheDirectory
import com.netease.huajia.draw.proto.model.BrushModel.BrushMode
import kotlinx.coroutines.CompletableDeferred
import java.io.ByteArrayOutputStream
import java.io.File

class BrushShader(private val canvas: BrushCanvas) : BrushLayer(canvas) {
    /**
     * Each id is passed back into the next setVertexBuffer call and replaced by what it returns;
     * zero is the starting value.
     */
    private var pointDataId = 0
    private var sizeFactorId = 0
    private var taperOpacityId = 0
    /**
     * Zero means no brush texture yet; onDraw creates it on first use.
     */
    private var brushTextureId = 0

    private var pointCount = 0
    /**
     * True when the next onDraw starts a new stroke. It is cleared after that draw and set again
     * once a batch marked isEnd has drawn; pause and restoreLayers do nothing while it is true.
     */
    private var needsClear = true
    private var isEnd = false

    private var supportRotate = false
    private var brushSize = 15.0f

    private var brushMode = BrushMode.DRAW
    private var brushTexturePath = ""
    private var brushColor = Color.BLACK
    private var alpha = 1.0f

    /**
     * All four stay -1 until initialize. The layer target collects the stroke's dabs; the points
     * target holds the layer as it was when the stroke began.
     */
    private var layerTextureId = -1
    private var layerFramebufferId = -1
    private var pointsTextureId = -1
    private var pointsFramebufferId = -1

    private var pointBuffer: VertexArray? = null
    private var layerRenderer: ShaderLayer? = null

    /**
     * Uniform locations are looked up once and cached, -1 meaning not queried; initialize resets
     * them because they belong to the program it builds.
     */
    private var brushSizeLocation = -1
    private var supportRotateLocation = -1
    private var outColorLocation = -1

    /**
     * Combines the two targets on every draw and is reconfigured each time before drawing.
     */
    private val pipeline = BrushMergeShader(canvas)

    /**
     * Creates a w by h RGBA texture with linear filtering, attaches it to a new framebuffer,
     * clears it to transparent and leaves both bindings at zero.
     */
    private fun createLayerTarget(w: Int, h: Int) {
        val textures = IntArray(1)
        glGenTextures(1, textures, 0)
        layerTextureId = textures[0]
        glBindTexture(GL_TEXTURE_2D, layerTextureId)
        val framebuffers = IntArray(1)
        glGenFramebuffers(1, framebuffers, 0)
        layerFramebufferId = framebuffers[0]

        glBindFramebuffer(GL_FRAMEBUFFER, layerFramebufferId)
        glTexImage2D(GL_TEXTURE_2D, 0, GL_RGBA, w, h, 0, GL_RGBA, GL_UNSIGNED_BYTE, null)
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE)
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE)
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR)
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR)
        glFramebufferTexture2D(GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0, GL_TEXTURE_2D, layerTextureId, 0)
        glClearColor(0f, 0f, 0f, 0f)
        glClear(GL_COLOR_BUFFER_BIT)
        glBindTexture(GL_TEXTURE_2D, 0)
        glBindFramebuffer(GL_FRAMEBUFFER, 0)
    }

    /**
     * Same as createLayerTarget, except magnification uses nearest filtering.
     */
    private fun createPointsTarget(w: Int, h: Int) {
        val textures = IntArray(1)
        glGenTextures(1, textures, 0)
        pointsTextureId = textures[0]
        glBindTexture(GL_TEXTURE_2D, pointsTextureId)
        val framebuffers = IntArray(1)
        glGenFramebuffers(1, framebuffers, 0)
        pointsFramebufferId = framebuffers[0]

        glBindFramebuffer(GL_FRAMEBUFFER, pointsFramebufferId)
        glTexImage2D(GL_TEXTURE_2D, 0, GL_RGBA, w, h, 0, GL_RGBA, GL_UNSIGNED_BYTE, null)
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE)
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE)
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_NEAREST)
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR)
        glFramebufferTexture2D(GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0, GL_TEXTURE_2D, pointsTextureId, 0)
        glClearColor(0f, 0f, 0f, 0f)
        glClear(GL_COLOR_BUFFER_BIT)
        glBindTexture(GL_TEXTURE_2D, 0)
        glBindFramebuffer(GL_FRAMEBUFFER, 0)
    }

    /**
     * 更新点数据
     */
    fun updatePointData(
        pointData: List<Float>,
        sizeFactorData: List<Float>,
        taperOpacityData: List<Float>,
        pointCount: Int,
        isEnd: Boolean
    ) {
        // The lists are parallel per-point streams for attribute slots 0, 1 and 2: positions take
        // two floats per point, the other two one each, so 10 points need 20 position floats.
        // pointBuffer is null until initialize, so calling earlier throws.
        pointDataId = pointBuffer!!.setVertexBuffer2D(pointDataId, pointData.toFloatArray(), pointCount, 0)
        sizeFactorId = pointBuffer!!.setVertexBuffer1D(sizeFactorId, sizeFactorData.toFloatArray(), pointCount, 1)
        taperOpacityId = pointBuffer!!.setVertexBuffer1D(taperOpacityId, taperOpacityData.toFloatArray(), pointCount, 2)
        this@BrushShader.pointCount = pointCount
        // onDraw reads this after drawing to decide whether the next call starts a new stroke.
        this.isEnd = isEnd
    }

    override fun vertexShaderName(): String {
        return "brush_shader.vert"
    }

    override fun fragmentShaderName(): String {
        return "brush_shader.frag"
    }

    /**
     * Frees the program, vertex array, brush texture, both targets and the pipeline, resetting
     * each id after deletion.
     */
    override fun release() {
        super.release()
        pointBuffer!!.release()
        if (brushTextureId != 0) {
            glDeleteTextures(1, intArrayOf(brushTextureId), 0)
            brushTextureId = 0
        }
        if (pointsTextureId > 0) {
            glDeleteTextures(1, intArrayOf(pointsTextureId), 0)
            pointsTextureId = -1
        }
        if (pointsFramebufferId != 0) {
            glDeleteFramebuffers(1, intArrayOf(pointsFramebufferId), 0)
            pointsFramebufferId = -1
        }
        if (layerTextureId > 0) {
            glDeleteTextures(1, intArrayOf(layerTextureId), 0)
            layerTextureId = -1
        }
        if (layerFramebufferId != 0) {
            glDeleteFramebuffers(1, intArrayOf(layerFramebufferId), 0)
            layerFramebufferId = -1
        }
        pipeline.release()
    }

    override fun onDraw() {
        // At stroke start the current layer's revision is drawn into the points target, freezing
        // the pre-stroke pixels the merge uses as its destination.
        if (needsClear) {
            // 新笔画开始，先将当前图层内容绘制到fbo
            glBindFramebuffer(GL_FRAMEBUFFER, pointsFramebufferId)
            layerRenderer?.reset()
            // With the redirect off, ShaderLayer draws into the points framebuffer bound just
            // above rather than the layer's own.
            layerRenderer?.setUseLayerFbo(false)
            layerRenderer?.setNeedClear(true)
            layerRenderer?.setErase(false)
            layerRenderer?.setTexture(canvas.currentLayer.getRevision())
            layerRenderer?.render()
            glBindFramebuffer(GL_FRAMEBUFFER, 0)
        }
        // The layer target is cleared only when a stroke begins, so dabs from earlier batches of
        // the same stroke remain.
        glBindFramebuffer(GL_FRAMEBUFFER, layerFramebufferId)
        if (needsClear) {
            glClearColor(0f, 0f, 0f, 0f)
            glClear(GL_COLOR_BUFFER_BIT)
            needsClear = false
        }
        glEnable(GL_BLEND)
        // ONE with ONE_MINUS_SRC_ALPHA is premultiplied-alpha over blending, so overlapping dabs
        // build up instead of replacing each other.
        glBlendFunc(GL_ONE, GL_ONE_MINUS_SRC_ALPHA)
        glBlendEquation(GL_FUNC_ADD)
        glUseProgram(program)
        if (brushSizeLocation == -1) {
            brushSizeLocation = glGetUniformLocation(program, "brushSize")
        }
        glUniform1f(brushSizeLocation, brushSize)
        val brushTextureLocation = glGetUniformLocation(program, "textureMap")
        // First draw after initialize creates the brush texture on unit 0 from the asset at
        // brushTexturePath.
        if (brushTextureId == 0) {
            val textures = IntArray(1)
            glGenTextures(1, textures, 0)
            brushTextureId = textures[0]
            glActiveTexture(GL_TEXTURE0)
            glBindTexture(GL_TEXTURE_2D, brushTextureId)
            glUniform1i(brushTextureLocation, 0)
            glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE)
            glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE)
            glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR)
            glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR)
            val inputStream = canvas.context.assets.open(brushTexturePath)
            val bitmap = BitmapFactory.decodeStream(inputStream)
            inputStream.close()
            GLUtils.texImage2D(GL_TEXTURE_2D, 0, bitmap, 0)
        } else {
            glActiveTexture(GL_TEXTURE0)
            glBindTexture(GL_TEXTURE_2D, brushTextureId)
            val inputStream = canvas.context.assets.open(brushTexturePath)
            val bitmap = BitmapFactory.decodeStream(inputStream)
            inputStream.close()
            GLUtils.texSubImage2D(GL_TEXTURE_2D, 0, 0, 0, bitmap)
            glUniform1i(brushTextureLocation, 0)
        }
        if (supportRotateLocation == -1) {
            supportRotateLocation = glGetUniformLocation(program, "isSupportRotate")
        }
        glUniform1f(supportRotateLocation, if (supportRotate) 1.0f else 0.0f)
        if (outColorLocation == -1) {
            outColorLocation = glGetUniformLocation(program, "outColor")
        }
        // Channels are scaled to 0..1, so 255 gives 1.0 and 128 about 0.502. Alpha is fixed at 1
        // because opacity is applied in the merge through setBrushAlpha.
        val colorR = Color.red(brushColor) / 255.0f
        val colorG = Color.green(brushColor) / 255.0f
        val colorB = Color.blue(brushColor) / 255.0f
        glUniform4fv(outColorLocation, 1, floatArrayOf(colorR, colorG, colorB, 1.0f), 0)
        pointBuffer!!.bind()
        // Draws one GL point per entry, using the count from the last updatePointData.
        glDrawArrays(GL_POINTS, 0, pointCount)
        glBindTexture(GL_TEXTURE_2D, 0)
        glUseProgram(0)
        glDisable(GL_BLEND)
        glBindFramebuffer(GL_FRAMEBUFFER, 0)
        // The accumulated stroke is the source and the pre-stroke copy the destination; brush
        // opacity, erase mode and the layer's alpha lock are applied on top.
        pipeline.setEnabled(true)
        pipeline.setSrcTexture(layerTextureId)
        pipeline.setDstTexture(pointsTextureId)
        pipeline.setBrushAlpha(alpha)
        pipeline.setErase(brushMode == BrushMode.ERASE)
        pipeline.setAlphaLock(canvas.currentLayer.isAlphaLocked())
        pipeline.draw()
        // After the final batch, the next draw copies the layer again and clears the accumulated
        // dabs.
        if (isEnd) {
            needsClear = true
        }
    }

    /**
     * Every cached id and location is reset before anything is created, so the create methods and
     * onDraw build fresh objects. Both targets are canvas.maxLayerCount by canvas.viewHeight.
     */
    fun initialize() {
        initProgram(canvas.context)
        pointBuffer = VertexArray()
        brushSizeLocation = -1
        supportRotateLocation = -1
        outColorLocation = -1
        pointDataId = 0
        sizeFactorId = 0
        taperOpacityId = 0
        brushTextureId = 0
        layerTextureId = -1
        layerFramebufferId = -1
        pointsTextureId = -1
        pointsFramebufferId = -1
        layerRenderer = ShaderLayer(canvas)
        createLayerTarget(canvas.maxLayerCount, canvas.viewHeight)
        createPointsTarget(canvas.maxLayerCount, canvas.viewHeight)
        pipeline.initialize()
    }

    /**
     * 暂停时，需要将fbo内容保存到本地缓存
     */
    suspend fun pause() {
        // Between strokes nothing is saved, since the next draw overwrites both targets.
        if (needsClear) {
            return
        }
        val deferred = CompletableDeferred<Bitmap>()
        // Each readback is queued on the canvas and awaited through a deferred, then the PNG is
        // written inside saveBitmapToFile.
        canvas.queueOperation {
            deferred.complete(
                GlUtils.readFramebufferBitmap(pointsFramebufferId, canvas.maxLayerCount, canvas.viewHeight)
            )
        }
        val bitmap = deferred.await()
        // The points target is stored as brush_shader_layer and the layer target as
        // brush_shader_points; restoreLayers reads them back with the same pairing.
        val file = File(CacheDirectory.PAINT_CACHE.ensureDir(), "brush_shader_layer")
        saveBitmapToFile(bitmap, file)
        val deferred2 = CompletableDeferred<Bitmap>()
        canvas.queueOperation {
            deferred2.complete(
                GlUtils.readFramebufferBitmap(layerFramebufferId, canvas.maxLayerCount, canvas.viewHeight)
            )
        }
        val bitmap2 = deferred2.await()
        val file2 = File(CacheDirectory.PAINT_CACHE.ensureDir(), "brush_shader_points")
        saveBitmapToFile(bitmap2, file2)
    }

    /**
     * 从本地缓存恢复图层到fbo中
     */
    fun restoreLayers() {
        // Needs a current GL context. It only restores when pause saved an unfinished stroke, and
        // each cached PNG is drawn by ShaderLayer into the framebuffer it was read from, clearing
        // first with the redirect off.
        if (needsClear) {
            return
        }
        glBindFramebuffer(GL_FRAMEBUFFER, pointsFramebufferId)
        layerRenderer?.reset()
        layerRenderer?.setUseLayerFbo(false)
        layerRenderer?.setNeedClear(true)
        layerRenderer?.setErase(false)
        layerRenderer?.setBitmap(
            BitmapFactory.decodeFile(
                File(CacheDirectory.PAINT_CACHE.ensureDir(), "brush_shader_layer").absolutePath
            )
        )
        layerRenderer?.render()
        glBindFramebuffer(GL_FRAMEBUFFER, 0)
        glBindFramebuffer(GL_FRAMEBUFFER, layerFramebufferId)
        layerRenderer?.reset()
        layerRenderer?.setUseLayerFbo(false)
        layerRenderer?.setNeedClear(true)
        layerRenderer?.setErase(false)
        layerRenderer?.setBitmap(
            BitmapFactory.decodeFile(
                File(CacheDirectory.PAINT_CACHE.ensureDir(), "brush_shader_points").absolutePath
            )
        )
        layerRenderer?.render()
        glBindFramebuffer(GL_FRAMEBUFFER, 0)
    }

    fun setAlpha(alpha: Float) {
        this.alpha = alpha
    }

    fun setColor(color: Int) {
        this.brushColor = color
    }

    fun setMode(mode: BrushMode) {
        this.brushMode = mode
    }

    fun setBrushSize(size: Float) {
        this.brushSize = size
    }

    fun setSupportRotate(supportRotate: Boolean) {
        this.supportRotate = supportRotate
    }

    fun setBrushTexturePath(brushTexturePath: String) {
        this.brushTexturePath = brushTexturePath
    }

    /**
     * Passes the texture to the pipeline as its clip region; setClip turns clipping to that region
     * on or off.
     */
    fun setPointsTexture(textureId: Int) {
        pipeline.setClipRegionTexture(textureId)
    }

    fun setClip(clip: Boolean) {
        pipeline.setClipToRegion(clip)
    }

    private suspend fun saveBitmapToFile(bitmap: Bitmap, file: File) {
        // Encodes lossless PNG in memory, creates the parent directories, then writes the bytes,
        // replacing any existing file.
        awaitDefault {
            // 保存到本地
            val byteArrayOutputStream = ByteArrayOutputStream()// 字节数组输出流
            bitmap.compress(
                Bitmap.CompressFormat.PNG,
                100,
                byteArrayOutputStream
            )// 压缩位图
            file.parentFile?.mkdirs()
            // 保存到本地
            val byteArray = byteArrayOutputStream.toByteArray()
            file.writeBytes(byteArray)
        }
    }

    companion object
}
