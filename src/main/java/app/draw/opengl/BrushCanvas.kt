// Stand-in for the absent OpenGL canvas (app.draw.opengl.BrushCanvas): no GPU here, so its layers are Bitmaps that android.graphics.Canvas draws on.
package app.draw.opengl

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.RectF
import android.opengl.GLSurfaceView
import android.os.Handler
import android.os.Looper
import app.draw.action.Layer
import app.draw.action.SelectOperation
import app.draw.action.TransformInfo
import com.netease.huajia.draw.proto.model.BrushModel.Brush
import com.netease.huajia.draw.proto.model.DrawModel.LineType
import com.netease.huajia.draw.proto.model.LayerActionModel.ClipMaskLayerInfo
import com.netease.huajia.draw.proto.model.LayerActionModel.LayerFlipType
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

class BrushCanvas(val context: Context, val canvasWidth: Int, val canvasHeight: Int,
    val paintView: android.view.View? = null, val canvasView: android.view.View? = null,
    val enableEdit: Boolean = true, val enableRecord: Boolean = true, val paintDraftId: String? = null) {

    // ReplayActivity, ReplayViewModel, the replay items (draft/*Item.kt) and StrokeTouchHandler.
    // The "GL thread" is the main looper: tasks and the view's render callbacks run there, in order.
    private val glHandler = Handler(Looper.getMainLooper())
    val layers = ArrayList<Layer>()
    var currentLayer: Layer? = null
        private set
    var lineType: LineType = LineType.LINE_NORMAL
        private set
    var brushFlow = 10f
        private set
    var brushHardness = 1f
        private set
    private var brushColor = android.graphics.Color.BLACK
    val zoomLevel = 1f
    val visibleRect = RectF(0f, 0f, canvasWidth.toFloat(), canvasHeight.toFloat())
    // StrokeTouchHandler maps x by maxLayerCount and y by viewHeight into the view's space: the stand-in's view is the canvas.
    val maxLayerCount get() = canvasWidth
    val viewHeight get() = canvasHeight
    var renderedFrames = 0
        private set
    private var paused = false

    private val renderer: GLSurfaceView.Renderer?
        get() = (paintView as? GLSurfaceView)?.let { view ->
            GLSurfaceView::class.java.getDeclaredField("mRenderer").apply { isAccessible = true }.get(view) as GLSurfaceView.Renderer?
        }
    private val gl = java.lang.reflect.Proxy.newProxyInstance(GL10::class.java.classLoader, arrayOf(GL10::class.java)) { _, _, _ -> null } as GL10

    /** The surface comes up once the view's renderer is set: its created and changed callbacks run on the main looper. */
    fun start() {
        glHandler.post {
            val r = renderer ?: return@post
            r.onSurfaceCreated(gl, object : EGLConfig() {})
            r.onSurfaceChanged(gl, paintView?.width ?: canvasWidth, paintView?.height ?: canvasHeight)
        }
    }

    fun requestRender() {
        glHandler.post { if (!paused) renderer?.onDrawFrame(gl) }
    }

    fun queueGlTask(task: () -> Unit, onFinished: (() -> Unit)? = null) {
        glHandler.post {
            task()
            onFinished?.invoke()
        }
    }

    fun onSurfaceCreated() {}

    fun onSurfaceChanged(width: Int, height: Int) {}

    fun drawFrame() {
        renderedFrames++
    }

    fun pause() {
        paused = true
    }

    fun resumeRendering() {
        paused = false
        requestRender()
    }

    fun clearCanvas() = layers.forEach { it.shader.clear() }

    fun resetLayers() {
        layers.forEach { it.shader.release() }
        layers.clear()
        currentLayer = null
    }

    private fun layerOf(layerId: String) = layers.firstOrNull { it.lazyLayerId == layerId }

    fun addLayer(layerId: String, srcLayerId: String?, sync: Boolean, clipMaskLayerInfoList: List<ClipMaskLayerInfo>) {
        val layer = Layer(layers.size, LayerShader(canvasWidth, canvasHeight), layerId)
        val above = srcLayerId?.let { layerOf(it) }
        layers.add(if (above != null) layers.indexOf(above) + 1 else layers.size, layer)
        currentLayer = layer
    }

    fun copyLayer(copyLayerId: String, layerId: String, clipMaskLayerInfoList: List<ClipMaskLayerInfo>, sync: Boolean) {
        val source = layerOf(copyLayerId) ?: return
        addLayer(layerId, copyLayerId, sync, clipMaskLayerInfoList)
        currentLayer?.shader?.canvas?.drawBitmap(source.shader.bitmap, 0f, 0f, null)
    }

    /** A deleted layer's refresh (not kept) takes it out. */
    fun refreshLayer(layerId: String, keep: Boolean, clipMaskLayerInfoList: List<ClipMaskLayerInfo>) {
        if (keep) return
        val layer = layerOf(layerId) ?: return
        layers.remove(layer)
        if (currentLayer == layer) currentLayer = layers.lastOrNull()
    }

    fun updateLayerImageWithDefaults(layerId: String, sync: Boolean) {
        layerOf(layerId)?.shader?.clear()
    }

    fun flipLayer(layerId: String, flipType: LayerFlipType, sync: Boolean) {
        val shader = layerOf(layerId)?.shader ?: return
        if (flipType == LayerFlipType.FLIP_VERTICAL) shader.flipVertical() else shader.flipHorizontal()
    }

    fun reorderLayer(fromIndex: Int, toIndex: Int, sync: Boolean, clipMaskLayerInfoList: List<ClipMaskLayerInfo>) {
        if (fromIndex !in layers.indices || toIndex !in layers.indices) return
        layers.add(toIndex, layers.removeAt(fromIndex))
    }

    // No pixels merged, pasted, filled or selected here: these keep the layer state.
    fun mergeLayerDown(mergeLayerId: String, sync: Boolean, clipMaskLayerInfoList: List<ClipMaskLayerInfo>) {}
    fun floodFill(point: PointF, color: Int, sync: Boolean, record: Boolean) {}
    fun startEditing(sync: Boolean) {}
    fun isEditMode() = false
    fun syncRedo() {}
    fun setOverlayMode(operation: SelectOperation) {}
    fun startSelection(sync: Boolean) {}
    fun applyTransform(sync: Boolean, transformInfo: TransformInfo) {}
    fun refresh(sync: Boolean) {}
    fun clearLayer(sync: Boolean) {}
    fun commitPath(sync: Boolean) {}
    fun commitTransform(sync: Boolean) {}
    fun cancelStroke(sync: Boolean) {}
    fun setTransform(translationX: Float, translationY: Float, scale: Float, rotation: Float, pivotX: Float, pivotY: Float) {}
    fun beginStroke(sync: Boolean) {}
    fun endStroke(sync: Boolean) {}
    fun finishTouchStroke(points: List<PointF>) {}
    fun finishTouchSequence(points: List<PointF>) {}

    fun importImage(path: String, sync: Boolean) {
        val image = BitmapFactory.decodeFile(path) ?: return
        currentLayer?.shader?.canvas?.drawBitmap(image, 0f, 0f, null)
    }

    fun setCurrentLayerById(layerId: String) {
        layerOf(layerId)?.let { currentLayer = it }
    }

    fun setBrush(brush: Brush) {
        brushFlow = brush.size
        brushHardness = brush.alpha
        brushColor = brush.color
    }

    fun setLineType(lineType: LineType) {
        this.lineType = lineType
    }

    fun screenToCanvas(point: PointF) = PointF(point.x, point.y)

    private fun paint(alpha: Float) = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = brushColor
        this.alpha = (alpha.coerceIn(0f, 1f) * 255).toInt()
    }

    /** Dabs at [points] (x, y pairs in the view's NDC), [pressures] of the brush size. */
    fun drawStrokeSegments(points: List<Float>, pressures: List<Float>, alphas: List<Float>, sync: Boolean, end: Boolean) {
        val layer = currentLayer ?: return
        for (i in pressures.indices) {
            val x = (points[2 * i] + 1f) / 2 * maxLayerCount
            val y = (1f - points[2 * i + 1]) / 2 * viewHeight
            layer.shader.canvas.drawCircle(x, y, (pressures[i] * brushFlow / 2).coerceAtLeast(0.5f), paint(alphas[i]))
        }
        layer.shader.draw()
    }

    fun drawStroke(path: Path, sync: Boolean, end: Boolean) {
        val layer = currentLayer ?: return
        layer.shader.canvas.drawPath(path, paint(brushHardness).apply { style = Paint.Style.STROKE; strokeWidth = brushFlow })
        layer.shader.draw()
    }

    fun drawPoint(point: PointF) = drawBrushPoint(point, false)

    fun drawBrushPoint(point: PointF, sync: Boolean) {
        val layer = currentLayer ?: return
        layer.shader.canvas.drawCircle(point.x, point.y, brushFlow / 2, paint(brushHardness))
        layer.shader.draw()
    }
}
