// Stand-in for the absent OpenGL canvas (app.draw.opengl.BrushCanvas): no GPU here; layers and strokes draw on android.graphics Bitmaps.
package app.draw.opengl

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.opengl.GLSurfaceView
import android.os.Handler
import android.os.Looper
import app.codec.BinaryCodec
import app.draw.action.Background
import app.draw.action.ChangeLayerVisibility
import app.draw.action.Layer
import app.draw.action.SelectOperation
import app.draw.action.TransformInfo
import com.netease.huajia.draw.proto.model.BrushModel.Brush
import com.netease.huajia.draw.proto.model.DrawModel.LineType
import com.netease.huajia.draw.proto.model.LayerActionModel
import com.netease.huajia.draw.proto.model.LayerActionModel.ClipMaskLayerInfo
import com.netease.huajia.draw.proto.model.LayerActionModel.LayerFlipType
import com.netease.huajia.draw.ui.DrawActivity
import com.netease.huajia.draw_base.model.BrushRes
import draft.PaintDraft
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

/**
 * The tree names this GL canvas (the draw screen's engine, the brush settings page's preview, the replay) but holds
 * no file of it. Only the members its built callers use, one block per caller.
 */
class BrushCanvas(val context: Context, val canvasWidth: Int, val canvasHeight: Int,
    val paintView: android.view.View? = null, val canvasView: android.view.View? = null,
    val enableEdit: Boolean = true, val enableRecord: Boolean = true, val paintDraftId: String? = null) {

    // DrawViewModel (the draw screen's layer list, LayerListFragment): the layers are the DrawActivity's that made this
    // canvas, each change is recorded in its draft (PaintDraft) and redrawn on the screen. The current layer's shader
    // points at it (Layer.isSourceMatching), which is how the list marks it.
    private val screen get() = context as DrawActivity
    private val draft: PaintDraft get() = screen.draft

    /** The list's background row: the draft's colour, hidden as the draft keeps it. */
    val eventSink: Background by lazy {
        Background(BackgroundShader(canvasWidth, canvasHeight, draft.getBackgroundColor()), !draft.isBackgroundVisible())
    }
    val layerActionListener: PaintDraft get() = draft
    /** The dpi the exports write into the image. */
    val maxTextureSize: Int get() = draft.getDpi()

    private fun layer(layerId: String?): Layer? = screen.layers.find { it.layerId == layerId }

    private fun markCurrent() {
        screen.layers.forEach { it.shader.drawInfo = screen.currentLayer }
    }

    private fun changed() {
        markCurrent()
        screen.refresh()
    }

    fun exportBitmap(): Bitmap = screen.composite()

    fun addLayer(): Layer? = screen.addLayer(undoable = true).also { markCurrent() }

    /** A tap on another row of the list: that layer becomes the current one. */
    fun removeLayer(layer: Layer) {
        screen.currentLayer = layer
        changed()
    }

    /** Deletes the layer; the one under it (or the new bottom one) becomes current. */
    fun toggleLayer(layerId: String?) {
        val layer = layer(layerId) ?: return
        val index = screen.layers.indexOf(layer)
        screen.layers.remove(layer)
        if (screen.currentLayer == layer) screen.currentLayer = screen.layers.getOrNull(index - 1) ?: screen.layers.firstOrNull()
        draft.saveDeleteLayer(layer.lazyLayerId, screen.currentLayer?.lazyLayerId ?: "", emptyList())
        changed()
    }

    fun setLayerHidden(layerId: String?, hide: Boolean) {
        val layer = layer(layerId) ?: return
        layer.isHide = hide
        draft.setLayerHidden(layer.lazyLayerId, hide)
        screen.record(ChangeLayerVisibility(layer, !hide))
        changed()
    }

    fun setLayerLocked(layerId: String?, lock: Boolean) {
        val layer = layer(layerId) ?: return
        layer.isLock = lock
        draft.setLayerLocked(layer.lazyLayerId, lock)
        changed()
    }

    fun setLayerLockState(layerId: String?, lock: Boolean) {
        val layer = layer(layerId) ?: return
        layer.isAlphaLock = lock
        draft.saveLockLayerAlpha(layer.lazyLayerId, lock)
        changed()
    }

    fun renameLayer(layerId: String?, name: String) {
        val layer = layer(layerId) ?: return
        layer.name = name
        draft.renameLayer(layer.lazyLayerId, name)
        changed()
    }

    /** The slider moves the layer's opacity on the screen; its last value (the drag's end) is recorded. */
    fun setOpacity(layerId: String?, opacity: Float, apply: Boolean, isFinalOpacity: Boolean, originOpacity: Float) {
        val layer = layer(layerId) ?: return
        layer.opacity = opacity
        if (isFinalOpacity) draft.saveChangeLayerOpacity(layer.lazyLayerId, opacity)
        changed()
    }

    fun setLayerBlendMode(layerId: String?, blendMode: LayerActionModel.LayerBlendMode) {
        val layer = layer(layerId) ?: return
        screen.changeBlendMode(layer, blendMode)
    }

    /** The background row's show status. */
    fun setVisible(visible: Boolean) {
        eventSink.isHide = !visible
        draft.setBackgroundVisible(visible)
        changed()
    }

    fun clearLayerImage(layerId: String?, finishCallback: () -> Unit) {
        val layer = layer(layerId) ?: return
        layer.clear()
        draft.saveClearLayer(layer.lazyLayerId)
        changed()
        finishCallback()
    }

    fun flipLayer(layerId: String?, flipType: LayerActionModel.LayerFlipType, finishCallback: () -> Unit) {
        val layer = layer(layerId) ?: return
        if (flipType == LayerActionModel.LayerFlipType.FLIP_HORIZONTAL) layer.shader.flipHorizontal() else layer.shader.flipVertical()
        draft.saveFlipLayer(layer.lazyLayerId, flipType)
        changed()
        finishCallback()
    }

    /** A copy of the layer's pixels and settings over it, which becomes current. */
    fun duplicateLayer(layerId: String?, finishCallback: (duplicatedLayer: Layer) -> Unit): Layer? {
        val layer = layer(layerId) ?: return null
        val copy = Layer(
            screen.layers.size + 1, LayerShader(canvasWidth, canvasHeight), BinaryCodec.randomHexString(16), layer.name,
            layer.opacity, layer.blendMode, layer.isHide, layer.isLock, layer.isAlphaLock,
        )
        copy.shader.canvas.drawBitmap(layer.shader.bitmap, 0f, 0f, null)
        screen.layers.add(screen.layers.indexOf(layer) + 1, copy)
        screen.currentLayer = copy
        draft.saveCopyLayer(layer.lazyLayerId, copy.index, copy.lazyLayerId, copy.name ?: "", emptyList())
        changed()
        finishCallback(copy)
        return copy
    }

    /** Merges the layer down: its pixels drawn over the layer under it with its opacity, which stays, current. */
    fun commitLayer(layerId: String?, finishCallback: () -> Unit) {
        val layer = layer(layerId) ?: return
        val below = screen.layers.getOrNull(screen.layers.indexOf(layer) - 1) ?: return
        below.shader.canvas.drawBitmap(layer.shader.bitmap, 0f, 0f, Paint().apply { alpha = (layer.opacity * 255).toInt() })
        screen.layers.remove(layer)
        screen.currentLayer = below
        draft.mergeLayers(below.lazyLayerId, layer.lazyLayerId, emptyList())
        changed()
        finishCallback()
    }

    fun moveLayer(fromIndex: Int, toIndex: Int) {
        if (fromIndex !in screen.layers.indices || toIndex !in screen.layers.indices) return
        screen.layers.add(toIndex, screen.layers.removeAt(fromIndex))
        draft.moveLayer(fromIndex, toIndex, emptyList())
        changed()
    }

    /** The clip mask flag on the screen's layer only: the draft's clip mask list is not kept here. */
    fun setLayerClipMask(layerId: String?, clipMask: Boolean) {
        val layer = layer(layerId) ?: return
        layer.clipMask = clipMask
        changed()
    }

    // BrushSettingsFragment (its preview stroke; the GL surface's frames are not drawn here, the stroke goes to
    // `bitmap` at once)
    val bitmap: Bitmap = Bitmap.createBitmap(canvasWidth.coerceAtLeast(1), canvasHeight.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
    var brushSize = 1f
    var brushAlpha = 1f
    var taperSize = 1f
    var taperAlpha = 1f
    private var transparentBackground = false

    fun applyBrushRes(brushRes: BrushRes) {
        brushSize = brushRes.brushSize
        brushAlpha = brushRes.brushOpacity
        taperSize = brushRes.brushTaperSize
        taperAlpha = brushRes.brushTaperOpacity
    }

    fun setBrushColor(color: Int) {
        brushColor = color
    }

    fun setTransparentBackground(transparent: Boolean) {
        transparentBackground = transparent
        refreshCanvas()
    }

    fun refreshCanvas() {
        bitmap.eraseColor(if (transparentBackground) Color.TRANSPARENT else Color.WHITE)
    }

    fun render() {}

    /** The GL canvas runs [action] on its render thread; here it runs at once. */
    fun queueAction(action: () -> Unit) = action()

    /** Ends what was drawn; with [clear] the canvas starts again empty. */
    fun commitCanvas(clear: Boolean) {
        if (clear) refreshCanvas()
    }

    /**
     * Draws one dab per point: [points] as x,y pairs in GL space (-1..1, y up), each dab [sizes] times the brush size
     * and [opacities] times its alpha.
     */
    fun drawPath(points: List<Float>, sizes: List<Float>, opacities: List<Float>, isStart: Boolean, isEnd: Boolean) {
        val canvas = Canvas(bitmap)
        val paint = Paint().apply { isAntiAlias = true; color = brushColor }
        for (i in sizes.indices) {
            paint.alpha = (brushAlpha * opacities[i] * 255).toInt().coerceIn(0, 255)
            val x = (points[2 * i] + 1f) / 2f * canvasWidth
            val y = (1f - points[2 * i + 1]) / 2f * canvasHeight
            canvas.drawCircle(x, y, brushSize * sizes[i] / 2f, paint)
        }
    }

    // ReplayActivity, ReplayViewModel, the replay items (draft/*Item.kt) and StrokeTouchHandler.
    // The "GL thread" is the main looper: tasks and the view's render callbacks run there, in order.
    private val glHandler = Handler(Looper.getMainLooper())
    // Made by the draw screen (DrawActivity), the canvas's layers are the screen's; the replay's canvas has its own.
    private val ownLayers = ArrayList<Layer>()
    private var ownCurrentLayer: Layer? = null
    val layers: MutableList<Layer> get() = (context as? DrawActivity)?.layers?.also { markCurrent() } ?: ownLayers
    var currentLayer: Layer?
        get() = (context as? DrawActivity)?.currentLayer ?: ownCurrentLayer
        private set(value) {
            ownCurrentLayer = value
        }
    var lineType: LineType = LineType.LINE_NORMAL
        private set
    var brushFlow = 10f
        private set
    var brushHardness = 1f
        private set
    private var brushColor = Color.BLACK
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
        commitPath(false)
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

    /** Merges the layer over [mergeLayerId] down into it, drawn with its opacity; the merged layer stays, current. */
    fun mergeLayerDown(mergeLayerId: String, sync: Boolean, clipMaskLayerInfoList: List<ClipMaskLayerInfo>) {
        val below = layerOf(mergeLayerId) ?: return
        val above = layers.getOrNull(layers.indexOf(below) + 1) ?: return
        below.shader.canvas.drawBitmap(above.shader.bitmap, 0f, 0f, Paint().apply { alpha = (above.opacity * 255).toInt() })
        below.shader.draw()
        layers.remove(above)
        currentLayer = below
    }

    /** Fills the current layer's area around [point] (canvas pixels) that has that pixel's colour with [color]. */
    fun floodFill(point: PointF, color: Int, sync: Boolean, record: Boolean) {
        val layer = currentLayer ?: return
        if (point.x.toInt() !in 0 until canvasWidth || point.y.toInt() !in 0 until canvasHeight) return
        val start = point.y.toInt() * canvasWidth + point.x.toInt()
        val pixels = IntArray(canvasWidth * canvasHeight)
        layer.shader.bitmap.getPixels(pixels, 0, canvasWidth, 0, 0, canvasWidth, canvasHeight)
        val target = pixels[start]
        if (target == color) return
        val pending = ArrayDeque<Int>().apply { add(start) }
        while (pending.isNotEmpty()) {
            val i = pending.removeLast()
            if (pixels[i] != target) continue
            pixels[i] = color
            if (i % canvasWidth > 0) pending.add(i - 1)
            if (i % canvasWidth < canvasWidth - 1) pending.add(i + 1)
            if (i >= canvasWidth) pending.add(i - canvasWidth)
            if (i + canvasWidth < pixels.size) pending.add(i + canvasWidth)
        }
        layer.shader.bitmap.setPixels(pixels, 0, canvasWidth, 0, 0, canvasWidth, canvasHeight)
        layer.shader.draw()
    }

    // The selection (the replay's strokes on "select_region"): a mask of the canvas's size, opaque where selected,
    // which strokes add to or cut from while it is edited. Copy and cut lift the selected pixels of the current layer
    // (cut takes them away), and the paste draws them back on the current layer moved, then scaled and turned about
    // their bounds' centre.
    private val selection by lazy { Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888) }
    private var editingSelection = false
    private var selectOperation = SelectOperation.ADD
    private var lifted: Bitmap? = null
    private val liftedBounds = Rect()
    private var pasteTransform = TransformInfo()

    fun startEditing(sync: Boolean) {
        editingSelection = true
    }

    fun isEditMode() = editingSelection

    /** A stroke on a layer ends the selection's editing. */
    fun syncRedo() {
        editingSelection = false
    }

    fun setOverlayMode(operation: SelectOperation) {
        selectOperation = operation
    }

    /** Copy (commitTransform) and cut (clearLayer) of the selected pixels; the selection is emptied. */
    private fun liftSelection(cut: Boolean) {
        val layer = currentLayer ?: return
        val piece = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888)
        Canvas(piece).apply {
            drawBitmap(layer.shader.bitmap, 0f, 0f, null)
            drawBitmap(selection, 0f, 0f, Paint().apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN) })
        }
        if (cut) {
            layer.shader.canvas.drawBitmap(selection, 0f, 0f, Paint().apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT) })
            layer.shader.draw()
        }
        val alphas = IntArray(canvasWidth * canvasHeight)
        selection.getPixels(alphas, 0, canvasWidth, 0, 0, canvasWidth, canvasHeight)
        liftedBounds.setEmpty()
        alphas.forEachIndexed { i, pixel ->
            if (Color.alpha(pixel) != 0) liftedBounds.union(i % canvasWidth, i / canvasWidth, i % canvasWidth + 1, i / canvasWidth + 1)
        }
        lifted = piece
        selection.eraseColor(Color.TRANSPARENT)
    }

    fun startSelection(sync: Boolean) {
        pasteTransform = TransformInfo()
    }

    fun applyTransform(sync: Boolean, transformInfo: TransformInfo) {
        pasteTransform = transformInfo
    }

    /** The paste: the lifted pixels drawn on the current layer with the transform. */
    fun refresh(sync: Boolean) {
        val piece = lifted ?: return
        val layer = currentLayer ?: return
        val transform = pasteTransform
        val pivotX = liftedBounds.exactCenterX() + transform.translateX
        val pivotY = liftedBounds.exactCenterY() + transform.translateY
        val matrix = Matrix().apply {
            postTranslate(transform.translateX, transform.translateY)
            postScale(transform.scale, transform.scale, pivotX, pivotY)
            postRotate(transform.rotation, pivotX, pivotY)
        }
        layer.shader.canvas.drawBitmap(piece, matrix, Paint(Paint.FILTER_BITMAP_FLAG))
        layer.shader.draw()
        lifted = null
    }

    fun clearLayer(sync: Boolean) = liftSelection(cut = true)

    /** Closing the select region: the selection, its editing and what was lifted and not pasted are dropped. */
    fun commitPath(sync: Boolean) {
        selection.eraseColor(Color.TRANSPARENT)
        editingSelection = false
        lifted = null
    }

    fun commitTransform(sync: Boolean) = liftSelection(cut = false)

    /** Clearing the select region: nothing selected. */
    fun cancelStroke(sync: Boolean) = selection.eraseColor(Color.TRANSPARENT)
    fun setTransform(translationX: Float, translationY: Float, scale: Float, rotation: Float, pivotX: Float, pivotY: Float) {}
    fun beginStroke(isInsideView: Boolean) {}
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
        color = if (editingSelection) Color.WHITE else brushColor
        this.alpha = (alpha.coerceIn(0f, 1f) * 255).toInt()
        if (editingSelection && selectOperation == SelectOperation.SUBTRACT) xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
    }

    /** Where a stroke draws: the selection while it is edited, else the current layer. */
    private fun strokeCanvas(): Canvas? = if (editingSelection) Canvas(selection) else currentLayer?.shader?.canvas

    /** Dabs at [points] (x, y pairs in the view's NDC), [pressures] of the brush size. */
    fun drawStrokeSegments(points: List<Float>, pressures: List<Float>, alphas: List<Float>, sync: Boolean, end: Boolean) {
        val target = strokeCanvas() ?: return
        for (i in pressures.indices) {
            val x = (points[2 * i] + 1f) / 2 * maxLayerCount
            val y = (1f - points[2 * i + 1]) / 2 * viewHeight
            target.drawCircle(x, y, (pressures[i] * brushFlow / 2).coerceAtLeast(0.5f), paint(alphas[i]))
        }
        currentLayer?.shader?.draw()
    }

    /** A shape stroke; on the selection its finished (closed) shape is what it selects. */
    fun drawStroke(path: Path, sync: Boolean, end: Boolean) {
        if (editingSelection) {
            if (end) Canvas(selection).drawPath(path, paint(1f))
            return
        }
        val layer = currentLayer ?: return
        layer.shader.canvas.drawPath(path, paint(brushHardness).apply { style = Paint.Style.STROKE; strokeWidth = brushFlow })
        layer.shader.draw()
    }

    fun drawPoint(point: PointF) = drawBrushPoint(point, false)

    fun drawBrushPoint(point: PointF, sync: Boolean) {
        val target = strokeCanvas() ?: return
        target.drawCircle(point.x, point.y, brushFlow / 2, paint(brushHardness))
        currentLayer?.shader?.draw()
    }
}
