/*
 * Keeps a selection region on a drawing canvas as an android Path and renders it, plus the pixels
 * cut or pasted with it, through OpenGL. Each finished stroke is merged into regionPath by union
 * or difference. The merged path is rasterized with a Canvas into Surfaces backed by three
 * external OES textures: a dimming mask, a white fill of the selection, and a view-sized overlay
 * of moving dashed outlines. Cut and pasted pixels live in two plain RGBA textures, each with a
 * framebuffer. Those textures are moved by a transform kept twice, as an android.graphics.Matrix
 * in canvas pixels and as a 4x4 GL matrix. initialize must run with a GL context current before
 * draw does anything, and pause writes both framebuffers to PNG cache files that saveLayersToCache
 * reads back.
 */
package app.draw.opengl

import android.animation.Animator
import android.animation.ValueAnimator
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Region
import android.graphics.SurfaceTexture
import android.opengl.GLES11Ext
import android.opengl.GLES20
import android.opengl.GLSurfaceView
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.view.Surface
import android.view.animation.LinearInterpolator
import app.device.dpToPx
import app.draw.action.SelectOperation
import app.draw.action.SelectShape
import app.draw.action.TransformInfo
import app.coroutine.AppDispatchers
import app.ext2.awaitDefault
import app.ext2.launchOn
import app.gl.GlUtils
import app.gl.VertexArray
import app.imaging.MatrixDecomposer
import app.storage2.CacheDirectory
import ui.util.screenWidth
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.runBlocking
import java.io.ByteArrayOutputStream
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.math.max
import kotlin.math.min

/**
 * Takes canvas and view sizes, matrices, the current layer, the main handler and task scheduling
 * from glCanvas; program, initProgram and the base release come from ShaderProgram.
 */
class SelectRegionShader(
    private val glCanvas: BrushCanvas,
) : ShaderProgram() {

    /**
     * Set true as the last step of initialize and false in release; draw returns at once while it
     * is false, and initialize returns at once while it is true.
     */
    private var initialized: Boolean = false

    companion object

    /**
     * Created in initialize with its second argument true and reused by drawWithSurface to
     * composite the outline overlay; released and nulled in release.
     */
    private var shaderLayer: ShaderLayer? = null
    /**
     * Latest value of the boundary animator, between 0 and twice dpToPx(3). It is used as the dash
     * phase of the committed outline, so the dashes move on each frame.
     */
    private var animProgress: Float = 0f
    private var animator: ValueAnimator? = null
    /**
     * The Canvas-drawable side of external texture copyTextureIds[0], which holds the dimming mask
     * that draw samples; setSelectRegionPath replaces both of these at the end of each stroke.
     */
    private var regionSurface: Surface? = null
    private var regionTexture: SurfaceTexture? = null
    /**
     * Its looper receives SurfaceTexture frame-available callbacks. Code that posts a frame blocks
     * on a CompletableDeferred until such a callback completes it, so the callback has to arrive
     * on this separate thread and not on the blocked one.
     */
    private var callbackThread: HandlerThread? = null
    /**
     * The vertex array and its three buffer ids, where 0 means not uploaded yet; draw uploads
     * lazily and resetState zeroes them so a fresh initialize uploads again.
     */
    private var vertexArray: VertexArray? = null
    private var vertexBufferId: Int = 0
    private var texCoordBufferId: Int = 0
    private var indexBufferId: Int = 0
    /**
     * The glCanvas.vertexCoords array last uploaded; draw compares contents with the current one
     * to decide whether to upload again.
     */
    private var vertexCoords: FloatArray? = null
    /**
     * White fill of the selection on copyTextureIds[1], drawn with erase by applySelection and
     * commitSelection.
     */
    private var copyTexture: SurfaceTexture? = null
    private var copySurface: Surface? = null
    /**
     * View-sized overlay on copyTextureIds[2] carrying the dashed outlines; it exists only if the
     * view had a positive size at initialize or after resizeOverlay.
     */
    private var pasteTexture: SurfaceTexture? = null
    private var pasteSurface: Surface? = null
    /**
     * Receives regionPath.isEmpty after a finished stroke when notify is true.
     */
    private var onEmptyStateChanged: ((Boolean) -> Unit)? = null

    /**
     * Three OES texture names generated in initialize: index 0 for the mask, 1 for the selection
     * fill, 2 for the outline overlay; release deletes all three.
     */
    private val copyTextureIds: IntArray = IntArray(3)
    /**
     * One (u, v) pair per quad corner, in the order (0,0), (1,0), (1,1), (0,1); draw uploads them
     * as attribute 1 and draws them with glCanvas.indices.
     */
    private val texCoords: FloatArray = floatArrayOf(
        0f, 0f,
        1f, 0f,
        1f, 1f,
        0f, 1f,
    )
    /**
     * Uniform locations are looked up on first draw and cached; -1 means not looked up yet.
     */
    private var uMatrixLocation: Int = -1
    private var textureMapLocation: Int = -1
    /**
     * Canvas-sized RGBA texture and framebuffer holding the selected pixels, filled by
     * applySelection, setCopyRegion or saveLayersToCache; -1 before the first createRegionTexture
     * and after release.
     */
    private var regionTextureId: Int = -1
    private var regionFrameBuffer: Int = -1
    /**
     * Canvas-sized texture and framebuffer holding a full copy of the current layer
     * (prepareCopyLayer) or a restored paste layer; -1 before creation and after release.
     */
    private var pasteTextureId: Int = -1
    private var pasteFrameBuffer: Int = -1
    /**
     * Column-major GL matrix in the aspect-corrected coordinates of toGlCoords; drawRegionOutlines
     * hands it to the layer that draws the region texture. Every translate, scale and rotate step
     * updates it alongside pendingMatrix.
     */
    private var transformValues: FloatArray = FloatArray(16)
    /**
     * The committed transform, copied from pendingMatrix when a gesture step has isEnd set or
     * setTransform finishes; getPasteTransform decomposes it.
     */
    private var transformMatrix: Matrix = Matrix()
    /**
     * The live transform in canvas pixels. Every translate, scale and rotate step posts onto it;
     * containsPoint, centerOnScreen, getCornerPoints and getTransform read it.
     */
    private val pendingMatrix: Matrix = Matrix()
    /**
     * regionPath is the merged, committed selection; lassoPath is the stroke still being drawn,
     * shown dashed without animation and emptied when the stroke ends.
     */
    private val regionPath: Path = Path()
    private val lassoPath: Path = Path()
    private var overlayMode: SelectOperation = SelectOperation.ADD
    private var shape: SelectShape = SelectShape.LASSO
    /**
     * Integer box of the selected pixels in canvas coordinates, set by applySelection or
     * setCopyRegion; transforms use its center as the reference point.
     */
    private var bounds: Rect = Rect()
    /**
     * Only stored and returned here; nothing in this class reads these strings.
     */
    private var copyPathName: String = ""
    private var pastePathName: String = ""

    override fun vertexShaderName(): String {
        return "select_region_shader.vert"
    }

    override fun fragmentShaderName(): String {
        return "select_region_shader.frag"
    }

    /**
     * Forgets buffer ids and coordinates so the next draw uploads everything into the new
     * VertexArray that initialize creates.
     */
    private fun resetState() {
        vertexArray = null
        vertexBufferId = 0
        texCoordBufferId = 0
        indexBufferId = 0
        vertexCoords = null
    }

    /**
     * Both paths are emptied first, so the finished stroke below merges an empty path into an
     * empty region; this redraws the mask and fill surfaces blank, and notify decides whether the
     * empty-state callback fires.
     */
    fun clearSelection(notify: Boolean = true) {
        regionPath.reset()
        lassoPath.reset()
        setSelectRegionPath(Path(), true, notify, false)
    }

    /**
     * Restores textures from the PNGs that pause writes, under the same conditions: the copy
     * region while a paste is pending or under way, the paste layer only while pasting. Each block
     * recreates its texture, draws the decoded bitmap into its framebuffer at canvas size, then
     * puts back the default framebuffer and the view-size viewport.
     */
    fun saveLayersToCache() {
        if (glCanvas.isPendingPaste || glCanvas.isPasting) {
            createRegionTexture(glCanvas.canvasWidth, glCanvas.canvasHeight)
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, regionFrameBuffer)
            GLES20.glViewport(0, 0, glCanvas.canvasWidth, glCanvas.canvasHeight)
            val shaderLayer = ShaderLayer(glCanvas)
            shaderLayer.setUseOesTexture(false)
            shaderLayer.setBitmap(
                BitmapFactory.decodeFile(
                    File(
                        CacheDirectory.PAINT_CACHE.ensureDir(),
                        "select_region_shader_copy_region"
                    ).absolutePath
                )
            )
            shaderLayer.draw()
            shaderLayer.release()
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
            GLES20.glViewport(0, 0, glCanvas.viewWidth, glCanvas.viewHeight)
        }
        if (glCanvas.isPasting) {
            createPasteTexture(glCanvas.canvasWidth, glCanvas.canvasHeight)
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, pasteFrameBuffer)
            GLES20.glViewport(0, 0, glCanvas.canvasWidth, glCanvas.canvasHeight)
            val shaderLayer = ShaderLayer(glCanvas)
            shaderLayer.setUseOesTexture(false)
            shaderLayer.setBitmap(
                BitmapFactory.decodeFile(
                    File(
                        CacheDirectory.PAINT_CACHE.ensureDir(),
                        "select_region_shader_paste_layer"
                    ).absolutePath
                )
            )
            shaderLayer.draw()
            shaderLayer.release()
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
            GLES20.glViewport(0, 0, glCanvas.viewWidth, glCanvas.viewHeight)
        }
    }

    /**
     * Order matters: applySelection(false) copies the selected pixels while regionPath still
     * exists, then the selection fill (copyTextureIds[1]) is drawn flipped with erase set and no
     * clear, and only then is the selection cleared without notifying.
     */
    fun commitSelection() {
        applySelection(false)
        val shaderLayer = ShaderLayer(glCanvas, true)
        shaderLayer.setNeedClear(false)
        shaderLayer.setTexture(copyTextureIds[1])
        shaderLayer.flipVertical()
        shaderLayer.setErase(true)
        shaderLayer.draw()
        shaderLayer.release()
        clearSelection(false)
        // Latch the blank mask and fill frames posted by clearSelection, so the next draw shows no
        // selection.
        regionTexture?.updateTexImage()
        copyTexture?.updateTexImage()
    }

    /**
     * Copies the current layer's pixels under the selection into a fresh region texture. The
     * second pass draws the selection fill with both erase and reverse erase set, so the kept
     * pixels depend on the mask. By default the selection is cleared afterwards; commitSelection
     * passes false because it still needs the fill.
     */
    fun applySelection(clearSelectRegion: Boolean = true) {
        val region = Region()
        // Clipping to the canvas keeps bounds inside it: a path spanning (-10,-10) to (50,50) on a
        // 100x100 canvas gives bounds (0,0,50,50).
        region.setPath(regionPath, Region(0, 0, glCanvas.canvasWidth, glCanvas.canvasHeight))
        this.bounds = region.bounds
        createRegionTexture(glCanvas.canvasWidth, glCanvas.canvasHeight)
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, regionFrameBuffer)
        GLES20.glViewport(0, 0, glCanvas.canvasWidth, glCanvas.canvasHeight)
        val copyLayer = ShaderLayer(glCanvas)
        copyLayer.setUseOesTexture(false)
        // The new texture is cleared before the whole current layer is drawn into it.
        copyLayer.setNeedClear(true)
        copyLayer.setTexture(glCanvas.currentLayer.textureId)
        copyLayer.draw()
        copyLayer.release()
        val eraseLayer = ShaderLayer(glCanvas, true)
        eraseLayer.setUseOesTexture(false)
        eraseLayer.setTexture(copyTextureIds[1])
        eraseLayer.flipVertical()
        eraseLayer.setErase(true)
        eraseLayer.setReverseErase(true)
        eraseLayer.draw()
        eraseLayer.release()
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
        GLES20.glViewport(0, 0, glCanvas.viewWidth, glCanvas.viewHeight)
        if (clearSelectRegion) {
            clearSelection(false)
            regionTexture?.updateTexImage()
            copyTexture?.updateTexImage()
        }
    }

    /**
     * Does nothing, leaving bounds unchanged too, unless both the rectangle and the bitmap are
     * given; otherwise bounds takes the rectangle and the bitmap becomes the region texture.
     */
    fun setCopyRegion(copyRegionRect: Rect?, copyRegionBitmap: Bitmap?) {
        if (copyRegionRect != null && copyRegionBitmap != null) {
            bounds.set(copyRegionRect)
            createRegionTexture(glCanvas.canvasWidth, glCanvas.canvasHeight)
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, regionFrameBuffer)
            GLES20.glViewport(0, 0, glCanvas.canvasWidth, glCanvas.canvasHeight)
            val shaderLayer = ShaderLayer(glCanvas)
            shaderLayer.setUseOesTexture(false)
            shaderLayer.setBitmap(copyRegionBitmap)
            shaderLayer.draw()
            shaderLayer.release()
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
            GLES20.glViewport(0, 0, glCanvas.viewWidth, glCanvas.viewHeight)
        }
    }

    /**
     * Replaces the paste texture with the bitmap drawn at canvas size; a null bitmap leaves
     * everything as it was.
     */
    fun setPasteLayer(layerBitmap: Bitmap?) {
        layerBitmap ?: return
        createPasteTexture(glCanvas.canvasWidth, glCanvas.canvasHeight)
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, pasteFrameBuffer)
        GLES20.glViewport(0, 0, glCanvas.canvasWidth, glCanvas.canvasHeight)
        val pasteLayer = ShaderLayer(glCanvas)
        pasteLayer.setUseOesTexture(false)
        pasteLayer.setBitmap(layerBitmap)
        pasteLayer.draw()
        pasteLayer.release()
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
        GLES20.glViewport(0, 0, glCanvas.viewWidth, glCanvas.viewHeight)
    }

    /**
     * Draws the dimming mask over the canvas quad. The blend is source-over for premultiplied
     * colors: ONE for the source, ONE_MINUS_SRC_ALPHA for the destination.
     */
    fun draw() {
        if (!this.initialized) {
            return
        }
        GLES20.glEnable(GLES20.GL_BLEND)
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA)
        GLES20.glBlendEquation(GLES20.GL_FUNC_ADD)
        // Uploads again on first use or when glCanvas's quad changed by content. A null cached
        // array never equals the current one, so the first call always uploads; the count is size
        // / 3 vertices for attribute 0.
        if (vertexBufferId == 0 || !vertexCoords.contentEquals(glCanvas.vertexCoords)) {
            vertexCoords = glCanvas.vertexCoords
            vertexBufferId = vertexArray!!.setVertexBuffer3D(vertexBufferId, vertexCoords!!, vertexCoords!!.size / 3, 0)
        }
        // The index buffer is uploaded once per initialize; later changes to glCanvas.indices are
        // not picked up.
        if (indexBufferId == 0) {
            indexBufferId = vertexArray!!.setIndexBuffer(glCanvas.indices, glCanvas.indices.size)
        }
        if (texCoordBufferId == 0) {
            texCoordBufferId = vertexArray!!.setVertexBuffer2D(texCoordBufferId, texCoords, texCoords.size / 2, 1)
        }
        GLES20.glUseProgram(this.program)
        if (this.uMatrixLocation == -1) {
            this.uMatrixLocation = GLES20.glGetUniformLocation(this.program, "uMatrix")
        }
        // The MVP matrix is copied into a new direct buffer each frame: 4 bytes per float in
        // native order, with position reset to 0 so GL reads from the start.
        GLES20.glUniformMatrix4fv(
            this.uMatrixLocation,
            1,
            false,
            ByteBuffer.allocateDirect(glCanvas.mvpMatrix.size * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer()
                .put(glCanvas.mvpMatrix)
                .apply { position(0) }
        )
        if (this.textureMapLocation == -1) {
            this.textureMapLocation = GLES20.glGetUniformLocation(this.program, "textureMap")
        }
        // Latch the newest mask and fill frames before sampling; only the mask (index 0) is bound,
        // on unit 0.
        regionTexture?.updateTexImage()
        copyTexture?.updateTexImage()
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, copyTextureIds[0])
        GLES20.glUniform1i(this.textureMapLocation, 0)
        vertexArray!!.bind()
        // Six unsigned-int indices, which is two triangles covering the quad.
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_INT, 0)
        // Unbind the program and disable blending so later passes start from a neutral state.
        GLES20.glUseProgram(0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
        GLES20.glDisable(GLES20.GL_BLEND)
    }

    fun setOverlayMode(mode: SelectOperation) {
        this.overlayMode = mode
    }

    fun setCopyPath(path: String) {
        copyPathName = path
    }

    fun setPastePath(path: String) {
        pastePathName = path
    }

    fun setCallback(callback: (Boolean) -> Unit) {
        onEmptyStateChanged = callback
    }

    /**
     * Repaints the view-sized overlay with dashed outlines, waits for that frame and latches it,
     * then draws texture copyTextureIds[2] through the shared shaderLayer without clearing.
     * Nothing happens if the overlay surface was never created.
     */
    fun drawWithSurface() {
        val surface = pasteSurface
        val pasteTexture = pasteTexture
        if (surface != null && pasteTexture != null) {
            drawToSurface(surface, pasteTexture, true) { canvas ->
                drawLassoOverlay(canvas)
            }
            shaderLayer?.setUseOesTexture(false)
            shaderLayer?.setNeedClear(false)
            shaderLayer?.setTexture(copyTextureIds[2])
            shaderLayer?.flipVertical()
            shaderLayer?.draw()
        }
    }

    /**
     * While a stroke is in progress (isEnd false), only the preview changes: lassoPath takes the
     * shape and the mask is redrawn from the unchanged region. When it ends, the shape is merged
     * into regionPath. Then the mask and the fill are redrawn, each waiting for its frame, and
     * notification and the boundary animation are scheduled with runAfterSync.
     */
    fun setSelectRegionPath(path: Path, isEnd: Boolean, notify: Boolean = true, sync: Boolean = false) {
        // Rectangle and ellipse use only the stroke's start and end points (see computeBoundsF); a
        // lasso keeps the drawn path as is.
        val shapePath = when (shape) {
            SelectShape.LASSO -> path
            SelectShape.RECTANGLE -> Path().apply {
                addRect(computeBoundsF(path), Path.Direction.CW)
            }

            SelectShape.ELLIPSE -> Path().apply {
                addOval(computeBoundsF(path), Path.Direction.CW)
            }
        }
        if (isEnd) {
            lassoPath.reset()
        } else {
            lassoPath.set(shapePath)
        }
        // The animation is stopped on every call and restarted only after a finished stroke, so
        // the committed outline holds still while dragging.
        cancelBoundaryAnimation()
        var waitTask: CompletableDeferred<Boolean>? = null
        if (isEnd) {
            val oldSurface = regionSurface
            val oldTexture = regionTexture
            // A new SurfaceTexture is attached to the same mask texture name, and the old pair is
            // released through glCanvas.runAction with the caller's sync flag.
            regionTexture = SurfaceTexture(copyTextureIds[0]).apply {
                setDefaultBufferSize(glCanvas.canvasWidth, glCanvas.canvasHeight)
            }
            regionSurface = Surface(regionTexture)
            glCanvas.runAction(sync) {
                oldSurface?.release()
                oldTexture?.release()
            }
            // Without a callback thread (before initialize or after release) the method stops
            // here, after the surface swap but before regionPath is merged.
            val looper = callbackThread?.looper ?: return
            waitTask = CompletableDeferred()
            regionTexture?.setOnFrameAvailableListener(
                { onRegionFrameAvailable(waitTask) },
                Handler(looper)
            )
        }
        if (isEnd) {
            when (overlayMode) {
                // Example: a region covering x 0..100, with SUBTRACT and a shape covering x
                // 50..150, leaves x 0..50.
                SelectOperation.ADD -> regionPath.op(shapePath, Path.Op.UNION)
                SelectOperation.SUBTRACT -> regionPath.op(shapePath, Path.Op.DIFFERENCE)
            }
        }
        // The mask clears to transparent, then for a non-empty region it fills with 0x7F000000 and
        // cuts the selection out with a CLEAR paint, so only the outside is dimmed; an empty
        // region leaves it fully transparent.
        regionSurface?.let { surface ->
            val canvas = surface.lockHardwareCanvas()
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
            if (!regionPath.isEmpty) {
                canvas.drawColor(0x7F000000)
                val paint = Paint()
                paint.setAntiAlias(true)
                paint.setXfermode(PorterDuffXfermode(PorterDuff.Mode.CLEAR))
                canvas.drawPath(regionPath, paint)
            }
            surface.unlockCanvasAndPost(canvas)
            if (isEnd) {
                // Only a finished stroke registered a listener, so only then does this wait for
                // the frame-available callback on callbackThread.
                runBlocking { waitTask?.await() }
            }
        }
        if (!isEnd) {
            return
        }
        // The fill is the region drawn solid white on transparent. The listener is set before the
        // frame is posted so the callback cannot be missed, and the frame is latched through
        // runAction.
        val surface2 = copySurface
        if (surface2 != null) {
            val looper2 = callbackThread?.looper
            if (looper2 != null) {
                waitTask = CompletableDeferred()
                copyTexture?.setOnFrameAvailableListener(
                    { onPasteFrameAvailable(waitTask) },
                    Handler(looper2)
                )
                val canvas2 = surface2.lockHardwareCanvas()
                canvas2.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
                val paint2 = Paint()
                paint2.setAntiAlias(true)
                paint2.setColor(Color.WHITE)
                canvas2.drawPath(regionPath, paint2)
                surface2.unlockCanvasAndPost(canvas2)
                runBlocking { waitTask?.await() }
                glCanvas.runAction(sync) {
                    updateCopyTexture()
                }
            }
        }
        if (notify) {
            glCanvas.runAfterSync {
                notifyEmptyState()
            }
        }
        glCanvas.runAfterSync {
            startBoundaryAnimation()
        }
    }

    /**
     * Both getters read their framebuffer at canvas size on the GL side and deliver the bitmap on
     * the main handler; see readPixelsToBitmap.
     */
    fun getCopyRegionBitmap(callback: (Bitmap) -> Unit) {
        readFrameBuffer(regionFrameBuffer, callback)
    }

    fun getPasteLayerBitmap(callback: (Bitmap) -> Unit) {
        readFrameBuffer(pasteFrameBuffer, callback)
    }

    fun setShape(shape: SelectShape) {
        this.shape = shape
    }

    fun getRegionPath(): Path {
        return regionPath
    }

    /**
     * Returns the name of the selection-fill texture, index 1.
     */
    fun getPasteTextureId(): Int {
        return copyTextureIds[1]
    }

    fun getCopyPath(): String {
        return copyPathName
    }

    fun getPastePath(): String {
        return pastePathName
    }

    fun getBounds(): Rect {
        return bounds
    }

    /**
     * Rebuilds both matrices from scratch: reset, translate by (tx, ty), then scale and rotate
     * about the bounds center shifted by that translation. For example, center (200,300) with
     * translation (50,-20) gives pivot (250,280). Outlines are drawn once, then the result is
     * committed to transformMatrix.
     */
    fun setTransform(transform: TransformInfo) {
        this.transformMatrix.reset()
        this.pendingMatrix.reset()
        android.opengl.Matrix.setIdentityM(transformValues, 0)
        val pivotX = bounds.centerX() + transform.translateX
        val pivotY = bounds.centerY() + transform.translateY
        translateBy(transform.translateX, transform.translateY, false, false)
        applyScaleRotation(transform.scale, transform.rotation, pivotX, pivotY, false, false)
        drawRegionOutlines()
        this.transformMatrix.set(this.pendingMatrix)
    }

    fun getTransform(): TransformInfo {
        return computeTransform(pendingMatrix)
    }

    /**
     * Applies the same step to both representations. pendingMatrix is post-scaled and post-rotated
     * about the pivot in canvas pixels. The GL matrix gets T(p)·S·T(-p) and then T(p)·R·T(-p)
     * multiplied in front, with p converted by toGlCoords.
     */
    fun applyScaleRotation(
        scale: Float,
        rotation: Float,
        pivotX: Float,
        pivotY: Float,
        isEnd: Boolean,
        drawPasteRegion: Boolean = true,
    ) {
        this.pendingMatrix.postScale(scale, scale, pivotX, pivotY)
        this.pendingMatrix.postRotate(rotation, pivotX, pivotY)
        val glPoint = toGlCoords(PointF(pivotX, pivotY), glCanvas.canvasWidth, glCanvas.canvasHeight)
        val glPivotX = glPoint.x
        val glPivotY = glPoint.y
        val scaleMatrix = FloatArray(16)
        val rotationMatrix = FloatArray(16)
        android.opengl.Matrix.setIdentityM(scaleMatrix, 0)
        android.opengl.Matrix.translateM(scaleMatrix, 0, glPivotX, glPivotY, 0f)
        android.opengl.Matrix.scaleM(scaleMatrix, 0, scale, scale, 1f)
        android.opengl.Matrix.translateM(scaleMatrix, 0, -glPivotX, -glPivotY, 0f)
        android.opengl.Matrix.setIdentityM(rotationMatrix, 0)
        android.opengl.Matrix.translateM(rotationMatrix, 0, glPivotX, glPivotY, 0f)
        // The angle is negated because GL y points up while canvas y points down, so the same
        // on-screen turn has the opposite sign.
        android.opengl.Matrix.rotateM(rotationMatrix, 0, -rotation, 0f, 0f, 1f)
        android.opengl.Matrix.translateM(rotationMatrix, 0, -glPivotX, -glPivotY, 0f)
        // copyOf gives multiplyMM an input array that is separate from its output array.
        android.opengl.Matrix.multiplyMM(transformValues, 0, scaleMatrix, 0, transformValues.copyOf(), 0)
        android.opengl.Matrix.multiplyMM(transformValues, 0, rotationMatrix, 0, transformValues.copyOf(), 0)
        if (drawPasteRegion) {
            drawRegionOutlines()
        }
        if (isEnd) {
            this.transformMatrix.set(this.pendingMatrix)
        }
    }

    fun getPasteTransform(): TransformInfo {
        return computeTransform(transformMatrix)
    }

    fun getOverlayMode(): SelectOperation {
        return overlayMode
    }

    /**
     * The bounds center mapped through pendingMatrix, in the same coordinates as bounds.
     */
    val centerOnScreen: PointF
        get() = mapPoint(bounds.centerX().toFloat(), bounds.centerY().toFloat(), pendingMatrix)

    /**
     * Corners of bounds are mapped through pendingMatrix and then glCanvas.toCanvasPoint. They
     * come flattened as x,y pairs in the order top-left, top-right, bottom-left, bottom-right, not
     * clockwise.
     */
    fun getCornerPoints(): FloatArray {
        val rect = bounds
        val topLeft = glCanvas.toCanvasPoint(mapPoint(rect.left.toFloat(), rect.top.toFloat(), pendingMatrix))
        val topRight = glCanvas.toCanvasPoint(mapPoint(rect.right.toFloat(), rect.top.toFloat(), pendingMatrix))
        val bottomLeft = glCanvas.toCanvasPoint(mapPoint(rect.left.toFloat(), rect.bottom.toFloat(), pendingMatrix))
        val bottomRight = glCanvas.toCanvasPoint(mapPoint(rect.right.toFloat(), rect.bottom.toFloat(), pendingMatrix))
        return floatArrayOf(
            topLeft.x,
            topLeft.y,
            topRight.x,
            topRight.y,
            bottomLeft.x,
            bottomLeft.y,
            bottomRight.x,
            bottomRight.y
        )
    }

    /**
     * Base release runs first, then the animation, surfaces, textures and callback thread go. The
     * GL names are deleted, and texture ids are set to -1 so the > 0 checks in the create methods
     * skip them later.
     */
    override fun release() {
        super.release()
        initialized = false
        cancelBoundaryAnimation()
        regionTexture?.release()
        regionTexture = null
        regionSurface?.release()
        regionSurface = null
        copyTexture?.release()
        copyTexture = null
        copySurface?.release()
        copySurface = null
        pasteTexture?.release()
        pasteTexture = null
        pasteSurface?.release()
        pasteSurface = null
        animProgress = 0f
        callbackThread?.quitSafely()
        callbackThread = null
        shaderLayer?.release()
        shaderLayer = null
        GLES20.glDeleteTextures(3, copyTextureIds, 0)
        if (regionTextureId > 0) {
            GLES20.glDeleteTextures(1, intArrayOf(regionTextureId), 0)
            regionTextureId = -1
        }
        if (regionFrameBuffer != 0) {
            GLES20.glDeleteFramebuffers(1, intArrayOf(regionFrameBuffer), 0)
            regionFrameBuffer = -1
        }
        if (pasteTextureId > 0) {
            GLES20.glDeleteTextures(1, intArrayOf(pasteTextureId), 0)
            pasteTextureId = -1
        }
        if (pasteFrameBuffer != 0) {
            GLES20.glDeleteFramebuffers(1, intArrayOf(pasteFrameBuffer), 0)
            pasteFrameBuffer = -1
        }
    }

    /**
     * Rasterizes regionPath in one color into a bitmap of any size by scaling from canvas pixels.
     * For example, a 2000x1000 canvas drawn into 500x250 scales by 0.25 on both axes.
     */
    fun renderRegionBitmap(width: Int, height: Int, regionColor: Int): Bitmap {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.scale(
            width.toFloat() / glCanvas.canvasWidth,
            height.toFloat() / glCanvas.canvasHeight
        )
        val paint = Paint().apply {
            isAntiAlias = true
            color = regionColor
        }
        canvas.drawPath(regionPath, paint)
        return bitmap
    }

    fun getShape(): SelectShape {
        return shape
    }

    /**
     * Order matters: the program and the three OES textures come first, then the canvas-sized mask
     * and fill surfaces and, only for a view of positive size, the overlay. The callback thread
     * must be started before drawToSurface, which takes its looper. Any region that survived
     * release is redrawn into the mask and fill.
     */
    fun initialize() {
        if (this.initialized) {
            return
        }
        resetState()
        vertexArray = VertexArray()
        initProgram(glCanvas.context)
        GLES20.glGenTextures(3, copyTextureIds, 0)
        bindTextureParams(copyTextureIds[0])
        bindTextureParams(copyTextureIds[1])
        bindTextureParams(copyTextureIds[2])
        regionTexture = SurfaceTexture(copyTextureIds[0]).apply {
            setDefaultBufferSize(glCanvas.canvasWidth, glCanvas.canvasHeight)
        }
        regionSurface = Surface(regionTexture)
        copyTexture = SurfaceTexture(copyTextureIds[1]).apply {
            setDefaultBufferSize(glCanvas.canvasWidth, glCanvas.canvasHeight)
        }
        copySurface = Surface(copyTexture)
        val viewWidth = glCanvas.viewWidth
        val viewHeight = glCanvas.viewHeight
        if (viewWidth > 0 && viewHeight > 0) {
            pasteTexture = SurfaceTexture(copyTextureIds[2]).apply {
                setDefaultBufferSize(viewWidth, viewHeight)
            }
            pasteSurface = Surface(pasteTexture)
        }
        callbackThread = HandlerThread("select-area-frame-available-callback-thread").also {
            it.start()
        }
        drawToSurface(regionSurface!!, regionTexture!!, true) { canvas ->
            drawPasteLayer(canvas)
        }
        drawToSurface(copySurface!!, copyTexture!!, true) { canvas ->
            drawWhiteLayer(canvas)
        }
        // Restart the animation only for a committed region with no stroke in progress.
        if (!regionPath.isEmpty && lassoPath.isEmpty) {
            glCanvas.runAfterSync {
                startBoundaryAnimation()
            }
        }
        shaderLayer = ShaderLayer(glCanvas, true)
        this.initialized = true
    }

    val isRegionEmpty: Boolean
        get() = regionPath.isEmpty

    /**
     * Maps the point back through the inverse of pendingMatrix into untransformed canvas space and
     * tests it against bounds after truncating to ints. Rect.contains includes the left and top
     * edges and excludes the right and bottom. If the matrix cannot be inverted, inverse stays
     * identity.
     */
    fun containsPoint(point: PointF): Boolean {
        val canvasPoint = floatArrayOf(point.x, point.y)
        val texturePoint = FloatArray(2)
        val inverse = Matrix()
        pendingMatrix.invert(inverse)
        inverse.mapPoints(texturePoint, canvasPoint)
        return bounds.contains(texturePoint[0].toInt(), texturePoint[1].toInt())
    }

    /**
     * Converts the pixel delta to GL units the way toGlCoords does: divide by the half size, then
     * multiply the longer axis by the aspect ratio. For a 1000x2000 canvas, (100,200) becomes
     * (0.2, 0.4), applied as (0.2, -0.4) because GL y points up.
     */
    fun translateBy(x: Float, y: Float, isEnd: Boolean = true, drawPasteRegion: Boolean = true) {
        pendingMatrix.postTranslate(x, y)
        val translateX: Float
        val translateY: Float
        if (glCanvas.canvasHeight > glCanvas.canvasWidth) {
            val aspectRatio = glCanvas.canvasHeight.toFloat() / glCanvas.canvasWidth
            translateX = x / (glCanvas.canvasWidth / 2.0f)
            translateY = y / (glCanvas.canvasHeight / 2.0f) * aspectRatio
        } else {
            val aspectRatio = glCanvas.canvasWidth.toFloat() / glCanvas.canvasHeight
            translateX = x / (glCanvas.canvasWidth / 2.0f) * aspectRatio
            translateY = y / (glCanvas.canvasHeight / 2.0f)
        }
        val matrix = FloatArray(16)
        android.opengl.Matrix.setIdentityM(matrix, 0)
        android.opengl.Matrix.translateM(matrix, 0, translateX, -translateY, 0f)
        android.opengl.Matrix.multiplyMM(transformValues, 0, matrix, 0, transformValues, 0)
        if (drawPasteRegion) {
            drawRegionOutlines()
        }
        if (isEnd) {
            this.transformMatrix.set(this.pendingMatrix)
        }
    }

    /**
     * Replaces the overlay surface at the new view size, attached to the same texture name; the
     * old pair is released first.
     */
    fun resizeOverlay(width: Int, height: Int) {
        pasteTexture?.release()
        pasteSurface?.release()
        pasteTexture = SurfaceTexture(copyTextureIds[2]).apply {
            setDefaultBufferSize(width, height)
        }
        pasteSurface = Surface(pasteTexture)
    }

    /**
     * Starts a paste from scratch: the transform is reset to identity, the whole current layer is
     * copied into a fresh paste texture, and it is drawn with the region texture on top.
     */
    fun prepareCopyLayer() {
        pendingMatrix.reset()
        android.opengl.Matrix.setIdentityM(transformValues, 0)
        createPasteTexture(glCanvas.canvasWidth, glCanvas.canvasHeight)
        val copyLayer = ShaderLayer(glCanvas)
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, pasteFrameBuffer)
        GLES20.glViewport(0, 0, glCanvas.canvasWidth, glCanvas.canvasHeight)
        copyLayer.setUseOesTexture(false)
        copyLayer.setNeedClear(true)
        copyLayer.setErase(false)
        copyLayer.setTexture(glCanvas.currentLayer.textureId)
        copyLayer.draw()
        copyLayer.release()
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
        GLES20.glViewport(0, 0, glCanvas.viewWidth, glCanvas.viewHeight)
        drawRegionOutlines()
    }

    /**
     * Runs as a suspend function. Each framebuffer is read on the GL side through runAction, and
     * the result is awaited here and written as a PNG under the names saveLayersToCache reads. The
     * copy region is saved while a paste is pending or under way, the paste layer only while
     * pasting. release runs on every path.
     */
    suspend fun pause() {
        if (glCanvas.isPendingPaste || glCanvas.isPasting) {
            val regionBitmap = CompletableDeferred<Bitmap>()
            glCanvas.runAction {
                completeCopyRegion(regionBitmap)
            }
            saveBitmapToFile(regionBitmap.await(), File(CacheDirectory.PAINT_CACHE.ensureDir(), "select_region_shader_copy_region"))
        }
        if (!glCanvas.isPasting) {
            release()
            return
        }
        val pasteBitmap = CompletableDeferred<Bitmap>()
        glCanvas.runAction {
            completePasteLayer(pasteBitmap)
        }
        saveBitmapToFile(pasteBitmap.await(), File(CacheDirectory.PAINT_CACHE.ensureDir(), "select_region_shader_paste_layer"))
        release()
    }

    /**
     * Resets only the paths, shape and mode; textures, surfaces and transforms are left as they
     * are.
     */
    fun reset() {
        regionPath.reset()
        lassoPath.reset()
        shape = SelectShape.LASSO
        overlayMode = SelectOperation.ADD
    }

    /**
     * Draws the paste texture, with a clear first, into whatever framebuffer is bound at the time.
     */
    fun reapplyPasteRegion() {
        val copyLayer = ShaderLayer(glCanvas)
        copyLayer.setNeedClear(true)
        copyLayer.setTexture(pasteTextureId)
        copyLayer.draw()
        copyLayer.release()
    }

    /**
     * Off the main looper, the cancel is posted to the main handler and this thread blocks until
     * the animator reports its end. On the main looper it cancels directly.
     */
    private fun cancelBoundaryAnimation() {
        val animator = this.animator
        if (animator != null && animator.isRunning) {
            if (Looper.getMainLooper() != Looper.myLooper()) {
                val deferred = CompletableDeferred<Boolean>()
                glCanvas.mainHandler.post {
                    cancelAnimatorWithListener(deferred)
                }
                runBlocking { deferred.await() }
            } else {
                animator.cancel()
            }
        }
    }

    /**
     * The animated value runs linearly from 0 to twice dpToPx(3) each second, the same call that
     * sets the dash length in drawDashedPath, and restarts forever. Each update stores the value
     * and asks glCanvas to render a frame.
     */
    private fun startBoundaryAnimation() {
        if (regionPath.isEmpty) {
            return
        }
        animator = ValueAnimator.ofFloat(0.0f, dpToPx(3, glCanvas.context) * 2.0f)
            .apply {
                duration = 1000L
                repeatMode = ValueAnimator.RESTART
                repeatCount = ValueAnimator.INFINITE
                interpolator = LinearInterpolator()
                addUpdateListener { onAnimationUpdate(it) }
            }
        animator?.start()
    }

    /**
     * A listener completes the deferred from onAnimationEnd, which cancel triggers, and so
     * releases the thread waiting in cancelBoundaryAnimation.
     */
    private fun cancelAnimatorWithListener(deferred: CompletableDeferred<Boolean>) {
        animator?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                deferred.complete(true)
            }
        })
        animator?.cancel()
    }

    private fun onAnimationUpdate(it: ValueAnimator) {
        animProgress = it.getAnimatedValue() as Float
        glCanvas.renderFrame()
    }

    /**
     * Clips the path to the canvas through a Region, so curves come out as the pixel-edge outline,
     * and maps it with glCanvas.transformPath. It then strokes it twice: black dashes at the phase
     * and white dashes shifted by one dash length into the black gaps. Width and dash scale by
     * viewWidth / screenWidth; for example a 540-wide view on a 1080-wide screen gives 0.5.
     */
    private fun drawDashedPath(canvas: Canvas, path: Path, phase: Float = 0f) {
        val region = Region()
        val scale = glCanvas.viewWidth.toFloat() / screenWidth(glCanvas.context)
        val lineWidth = dpToPx(1, glCanvas.context) * scale
        val dashLength = dpToPx(3, glCanvas.context) * scale
        region.setPath(path, Region(0, 0, glCanvas.canvasWidth, glCanvas.canvasHeight))
        val boundaryPath = Path()
        region.getBoundaryPath(boundaryPath)
        val transformedPath = glCanvas.transformPath(boundaryPath)
        val blackPaint = Paint().apply {
            isAntiAlias = true
            color = Color.BLACK
            style = Paint.Style.STROKE
            strokeWidth = lineWidth
            pathEffect = DashPathEffect(floatArrayOf(dashLength, dashLength), phase)
        }
        canvas.drawPath(transformedPath, blackPaint)
        val whitePaint = Paint().apply {
            isAntiAlias = true
            color = Color.WHITE
            style = Paint.Style.STROKE
            strokeWidth = lineWidth
            pathEffect = DashPathEffect(floatArrayOf(dashLength, dashLength), phase + dashLength)
        }
        canvas.drawPath(transformedPath, whitePaint)
    }

    /**
     * Draws the paste texture with a clear, then the region texture without a clear, moved by
     * transformValues.
     */
    private fun drawRegionOutlines() {
        val pasteLayer = ShaderLayer(glCanvas)
        pasteLayer.setNeedClear(true)
        pasteLayer.setTexture(pasteTextureId)
        pasteLayer.draw()
        pasteLayer.release()
        val regionLayer = ShaderLayer(glCanvas, useTransform = true)
        regionLayer.setNeedClear(false)
        regionLayer.setTexture(regionTextureId)
        regionLayer.setTransformMatrix(transformValues)
        regionLayer.draw()
        regionLayer.release()
    }

    /**
     * The committed region is dashed at the animated phase; the stroke still being drawn is dashed
     * at phase 0.
     */
    private fun drawLassoOverlay(canvas: Canvas) {
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
        if (!regionPath.isEmpty) {
            drawDashedPath(canvas, regionPath, animProgress)
        }
        if (!lassoPath.isEmpty) {
            drawDashedPath(canvas, lassoPath)
        }
    }

    // Draws into the surface and, if requested, blocks until the texture has received the frame.
    private fun drawToSurface(surface: Surface, texture: SurfaceTexture, awaitFrameAvailable: Boolean, action: (Canvas) -> Unit) {
        val canvas = surface.lockHardwareCanvas()
        action(canvas)
        val signal = CompletableDeferred<Boolean>()
        if (awaitFrameAvailable) {
            // The listener is set before unlockCanvasAndPost so the frame-available callback
            // cannot arrive before it exists; it runs on callbackThread, not on the thread waiting
            // below.
            texture.setOnFrameAvailableListener(
                { onFrameAvailableNotify(texture, signal) },
                Handler(callbackThread!!.looper)
            )
        }
        surface.unlockCanvasAndPost(canvas)
        if (awaitFrameAvailable) {
            runBlocking { signal.await() }
            // Latches the received frame into the texture, which needs the GL context that owns
            // it.
            texture.updateTexImage()
        }
    }

    /**
     * Removing the listener makes it one-shot, so later frames do not reach a deferred already
     * completed.
     */
    private fun onFrameAvailableNotify(texture: SurfaceTexture, deferred: CompletableDeferred<Boolean>) {
        texture.setOnFrameAvailableListener(null)
        deferred.complete(true)
    }

    /**
     * Completes the deferred from setSelectRegionPath's mask frame and detaches the listener; the
     * nullable deferred is skipped when null.
     */
    private fun onRegionFrameAvailable(deferred: CompletableDeferred<Boolean>?) {
        regionTexture?.setOnFrameAvailableListener(null)
        deferred?.complete(true)
    }

    /**
     * Detaches the fill texture's listener, copyTexture, and completes the wait in
     * setSelectRegionPath.
     */
    private fun onPasteFrameAvailable(deferred: CompletableDeferred<Boolean>?) {
        copyTexture?.setOnFrameAvailableListener(null)
        deferred?.complete(true)
    }

    /**
     * Deletes the previous texture and framebuffer if their ids are above 0. It then allocates an
     * empty RGBA byte texture of the given size with clamped edges and linear filtering, attaches
     * it and clears it to transparent. Both bindings are reset to 0, so callers bind the
     * framebuffer again before drawing.
     */
    private fun createRegionTexture(width: Int, height: Int) {
        if (regionTextureId > 0) {
            GLES20.glDeleteTextures(1, intArrayOf(regionTextureId), 0)
        }
        if (regionFrameBuffer > 0) {
            GLES20.glDeleteFramebuffers(1, intArrayOf(regionFrameBuffer), 0)
        }
        val textures = IntArray(1)
        GLES20.glGenTextures(1, textures, 0)
        this.regionTextureId = textures[0]
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, regionTextureId)
        val buffers = IntArray(1)
        GLES20.glGenFramebuffers(1, buffers, 0)
        this.regionFrameBuffer = buffers[0]
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, regionFrameBuffer)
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
            regionTextureId,
            0
        )
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
    }

    /**
     * Same steps as createRegionTexture for the paste pair, except that magnification uses nearest
     * filtering.
     */
    private fun createPasteTexture(width: Int, height: Int) {
        if (pasteTextureId > 0) {
            GLES20.glDeleteTextures(1, intArrayOf(pasteTextureId), 0)
        }
        if (pasteFrameBuffer > 0) {
            GLES20.glDeleteFramebuffers(1, intArrayOf(pasteFrameBuffer), 0)
        }
        val textures = IntArray(1)
        GLES20.glGenTextures(1, textures, 0)
        this.pasteTextureId = textures[0]
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, pasteTextureId)
        val buffers = IntArray(1)
        GLES20.glGenFramebuffers(1, buffers, 0)
        this.pasteFrameBuffer = buffers[0]
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, pasteFrameBuffer)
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
            pasteTextureId,
            0
        )
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
    }

    /**
     * Builds a rectangle from only the first and last points of the stroke and clamps it to the
     * canvas. For example, start (-20,50) and end (300,10) on a 200x400 canvas give
     * (-20,10,300,50), clamped to (0,10,200,50). A path with no contour leaves both points at
     * zero.
     */
    private fun computeBoundsF(path: Path): RectF {
        val canvasRect = RectF(0f, 0f, glCanvas.canvasWidth.toFloat(), glCanvas.canvasHeight.toFloat())
        val startPoint = FloatArray(2)
        val endPoint = FloatArray(2)
        val measure = PathMeasure(path, false)
        measure.getPosTan(0f, startPoint, null)
        measure.getPosTan(measure.getLength(), endPoint, null)
        val pathBounds = RectF(
            min(startPoint[0], endPoint[0]),
            min(startPoint[1], endPoint[1]),
            max(startPoint[0], endPoint[0]),
            max(startPoint[1], endPoint[1])
        )
        return RectF(
            max(canvasRect.left, pathBounds.left),
            max(canvasRect.top, pathBounds.top),
            min(canvasRect.right, pathBounds.right),
            min(canvasRect.bottom, pathBounds.bottom)
        )
    }

    private fun notifyEmptyState() {
        onEmptyStateChanged?.invoke(regionPath.isEmpty)
    }

    /**
     * Maps pixels to [-1, 1] with y flipped, then stretches the longer axis by the aspect ratio.
     * For a 1000x2000 canvas, (250,500) gives x = 0.5 - 1 = -0.5 and y = (1 - 0.5) * 2 = 1.0.
     */
    private fun toGlCoords(point: PointF, viewPortWidth: Int, viewPortHeight: Int): PointF {
        val glX: Float
        val glY: Float
        if (viewPortHeight > viewPortWidth) {
            val aspectRatio = viewPortHeight.toFloat() / viewPortWidth
            glX = point.x / viewPortWidth * 2.0f - 1.0f
            glY = (1.0f - point.y / viewPortHeight * 2.0f) * aspectRatio
        } else {
            val aspectRatio = viewPortWidth.toFloat() / viewPortHeight
            glX = (point.x / viewPortWidth * 2.0f - 1.0f) * aspectRatio
            glY = 1.0f - point.y / viewPortHeight * 2.0f
        }
        return PointF(glX, glY)
    }

    private fun readFrameBuffer(frameBuffer: Int, callback: (Bitmap) -> Unit) {
        glCanvas.runAction {
            readPixelsToBitmap(frameBuffer, callback)
        }
    }

    /**
     * Below API 24 the read is synchronous and the bitmap is posted to the main handler. Otherwise
     * the read goes into a pixel buffer object, and the bitmap is built on the background
     * dispatcher under a lock on GLSurfaceView's class. If the view is detached the coroutine
     * returns with no callback. Otherwise the buffer is freed on the GL side and the callback runs
     * on the main handler.
     */
    private fun readPixelsToBitmap(frameBuffer: Int, callback: (Bitmap) -> Unit) {
        if (Build.VERSION.SDK_INT < 24) {
            val bitmap = GlUtils.readFramebufferBitmap(frameBuffer, glCanvas.canvasWidth, glCanvas.canvasHeight)
            glCanvas.mainHandler.post {
                postBitmapCallback(callback, bitmap)
            }
            return
        }
        val (pbo, buffer) = GlUtils.readFramebufferBuffer(frameBuffer, glCanvas.canvasWidth, glCanvas.canvasHeight)
        launchOn(AppDispatchers.background) {
            val bitmap = synchronized(GLSurfaceView::class.java) {
                val view = glCanvas.glSurfaceView
                if (view != null && !view.isAttachedToWindow) {
                    return@launchOn
                }
                GlUtils.createBitmapFromBuffer(buffer, glCanvas.canvasWidth, glCanvas.canvasHeight)
            }
            glCanvas.runAction {
                GlUtils.unmapAndDeletePbo(pbo)
            }
            glCanvas.mainHandler.post {
                postBitmapCallback(callback, bitmap)
            }
        }
    }

    private fun postBitmapCallback(callback: (Bitmap) -> Unit, bitmap: Bitmap) {
        callback(bitmap)
    }

    private fun mapPoint(x: Float, y: Float, transformMatrix: Matrix): PointF {
        val src = floatArrayOf(x, y)
        val dst = FloatArray(2)
        transformMatrix.mapPoints(dst, src)
        return PointF(dst[0], dst[1])
    }

    /**
     * Translation is how far the bounds center moves: center (100,100) mapped to (130,90) gives
     * (30,-10). Scale and rotation come from MatrixDecomposer.
     */
    private fun computeTransform(transformMatrix: Matrix): TransformInfo {
        val centerX = bounds.centerX().toFloat()
        val centerY = bounds.centerY().toFloat()
        val mappedCenter = mapPoint(centerX, centerY, transformMatrix)
        val translateX = mappedCenter.x - centerX
        val translateY = mappedCenter.y - centerY
        val scale = MatrixDecomposer.getAverageScale(transformMatrix)
        val rotation = MatrixDecomposer.getRotationDegrees(transformMatrix)
        return TransformInfo(translateX, translateY, scale, rotation)
    }

    /**
     * Same mask as in setSelectRegionPath: half-opaque black outside the selection and transparent
     * inside; transparent everywhere when the region is empty.
     */
    private fun drawPasteLayer(canvas: Canvas) {
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
        if (!regionPath.isEmpty) {
            canvas.drawColor(0x7F000000)
            val paint = Paint().apply {
                isAntiAlias = true
                xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
            }
            canvas.drawPath(regionPath, paint)
        }
    }

    /**
     * Same white-on-transparent fill that setSelectRegionPath draws into copySurface.
     */
    private fun drawWhiteLayer(canvas: Canvas) {
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
        if (!regionPath.isEmpty) {
            val paint = Paint().apply {
                isAntiAlias = true
                color = Color.WHITE
            }
            canvas.drawPath(regionPath, paint)
        }
    }

    /**
     * Binds the name as an external OES texture, sets linear filtering and leaves it bound.
     */
    private fun bindTextureParams(textureId: Int) {
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId)
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR)
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR)
    }

    private fun updateCopyTexture() {
        copyTexture?.updateTexImage()
    }

    /**
     * Synchronous framebuffer reads at canvas size; pause runs them through runAction and awaits
     * the deferred.
     */
    private fun completeCopyRegion(deferred: CompletableDeferred<Bitmap>) {
        deferred.complete(GlUtils.readFramebufferBitmap(regionFrameBuffer, glCanvas.canvasWidth, glCanvas.canvasHeight))
    }

    private fun completePasteLayer(deferred: CompletableDeferred<Bitmap>) {
        deferred.complete(GlUtils.readFramebufferBitmap(pasteFrameBuffer, glCanvas.canvasWidth, glCanvas.canvasHeight))
    }

    /**
     * The bitmap is encoded fully in memory first and the parent directory is created before
     * writing; PNG is lossless, so the quality value of 100 has no effect.
     */
    private suspend fun saveBitmapToFile(bitmap: Bitmap, file: File) {
        awaitDefault {
            val output = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, output)
            file.parentFile?.mkdirs()
            file.writeBytes(output.toByteArray())
        }
    }
}
