package com.netease.huajia.draw.ui

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.os.Bundle
import android.view.MotionEvent
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import app.alert.AlertActivity
import app.codec.BinaryCodec
import app.draw.action.AddLayer
import app.draw.action.BrushConfig
import app.draw.action.BrushLine
import app.draw.action.ChangeLayerBlendMode
import app.draw.action.ChangeLayerVisibility
import app.draw.action.Layer
import app.draw.action.LayerOperation
import app.draw.opengl.BrushCanvas
import app.draw.opengl.LayerShader
import app.nav.ActivityNavigator
import app.route.DrawLauncher
import com.netease.huajia.R
import com.netease.huajia.draw.proto.model.BrushModel.BrushMode
import com.netease.huajia.draw.proto.model.DrawModel.LineType
import com.netease.huajia.draw.proto.model.LayerActionModel.LayerBlendMode
import com.netease.huajia.draw_base.model.DrawDraft
import draft.PaintDraft
import draw.vm.DrawViewModel
import draw.DrawDraftStore
import java.io.File
import java.util.IdentityHashMap

/**
 * The draw screen, opened by name through DrawLauncher.launchDraw (the draft list, chat's draw drafts, the
 * artwork and order-file selectors). No file of the tree holds it, and the pieces that name it draw on an
 * OpenGL canvas (`app/draw/opengl`, `draw/touch/StrokeTouchHandler`, in src/pending),
 * so it is written from its callers on the built engine: the draft's record (draft.PaintDraft), its layers
 * (app.draw.action.Layer on the Canvas-backed LayerShader) and the layer actions, kept for undo and redo.
 * A stroke on the canvas is one BrushLine on the current layer; leaving saves the layers and the cover and
 * lists a new draft in DrawDraftStore. The args' imageSource (an image to paint on) is not drawn.
 * 混合模式 opens the layer panel's blend mode page (BlendModeFragment, as the layer dialog shows it over its list)
 * for the current layer; a pick changes that layer's blend mode, which the picture is drawn with.
 * 画笔/橡皮 open the brush picker (BrushPickerSheet) on the brush or eraser presets; the chosen brush's size, opacity,
 * tapers and texture are the next strokes' (an eraser's strokes take pixels away).
 * 颜色 opens the colour picker sheet (ColorPickerBottomSheetFragment) on the brush colour; a picked colour is the
 * brush's for the next strokes; after its eyedropper (absorption) the next tap on the canvas takes that pixel's colour
 * of the picture as shown for the brush. Its pinned colour groups are not kept.
 * 图层列表 opens the layer list (LayerListFragment), whose actions reach these layers and the draft through
 * draw.vm.DrawViewModel and the BrushCanvas stand-in it is bound to.
 */
class DrawActivity : AlertActivity() {

    lateinit var draft: PaintDraft
        private set
    private lateinit var draftId: String
    private var canvasWidth = DEFAULT_SIZE
    private var canvasHeight = DEFAULT_SIZE
    val layers = ArrayList<Layer>()
    var currentLayer: Layer? = null
        internal set
    private val undoList = ArrayList<LayerOperation>()
    private val redoList = ArrayList<LayerOperation>()
    // A stroke's layer pixels before and after it, which its undo and redo put back; keyed by the stroke itself, since
    // two strokes of the same points are equal BrushLines.
    private val strokePixels = IdentityHashMap<BrushLine, Pair<Bitmap, Bitmap>>()
    private val touchPoints = ArrayList<PointF>()
    // Set by the colour sheet's eyedropper: the next tap on the canvas picks a colour instead of drawing.
    private var pickingColor = false
    private var brushConfig = BrushConfig(8f, 1f, Color.BLACK, 0f, 0f, "", false, BrushMode.DRAW)

    private lateinit var canvasView: ImageView
    private lateinit var layersView: LinearLayout

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_draw)
        val args = ActivityNavigator.getArgs<DrawLauncher.DrawArgs>(intent)
        draftId = args?.draftId ?: BinaryCodec.randomHexString(16)
        draft = PaintDraft(this, draftId)
        val savedLayers = draft.getLayerInfoList()
        if (savedLayers.isEmpty()) {
            val size = args?.newDrawArgs ?: DrawLauncher.NewDrawArgs(DEFAULT_SIZE, DEFAULT_SIZE, DEFAULT_DPI)
            canvasWidth = size.width
            canvasHeight = size.height
            draft.setSize(canvasWidth, canvasHeight)
            draft.setDpi(size.dpi)
            draft.saveCreateTime()
            // A new draft starts with one layer, which is not an undoable step.
            addLayer(undoable = false)
        } else {
            canvasWidth = draft.getPaintWidth() ?: DEFAULT_SIZE
            canvasHeight = draft.getPaintHeight() ?: DEFAULT_SIZE
            savedLayers.forEach { info ->
                val layer = Layer(
                    info.index, LayerShader(canvasWidth, canvasHeight), info.id, info.name.ifEmpty { null }, info.opacity,
                    info.blendMode, info.hide, info.lock, info.alphaLock, info.clipMask, info.clipMaskType,
                )
                BitmapFactory.decodeFile(draft.getLayerFilePath(info.id))?.let { layer.shader.canvas.drawBitmap(it, 0f, 0f, null) }
                layers.add(layer)
            }
            currentLayer = layers.find { it.lazyLayerId == draft.getCurrentLayerId() } ?: layers.last()
        }
        canvasView = findViewById<ImageView>(R.id.drawCanvas)!!
        layersView = findViewById<LinearLayout>(R.id.drawLayers)!!
        canvasView.setOnTouchListener { view, event -> onCanvasTouch(view.width, view.height, event) }
        findViewById<TextView>(R.id.drawUndo)!!.setOnClickListener { undo() }
        findViewById<TextView>(R.id.drawRedo)!!.setOnClickListener { redo() }
        findViewById<TextView>(R.id.drawAddLayer)!!.setOnClickListener { addLayer(undoable = true) }
        findViewById<TextView>(R.id.drawHideLayer)!!.setOnClickListener { toggleCurrentLayerHidden() }
        findViewById<TextView>(R.id.drawBlendMode)!!.setOnClickListener { showBlendSelectorPage() }
        findViewById<TextView>(R.id.drawBrush)!!.setOnClickListener { showBrushPicker(BrushPickerSheet.BrushType.BRUSH) }
        findViewById<TextView>(R.id.drawEraser)!!.setOnClickListener { showBrushPicker(BrushPickerSheet.BrushType.ERASER_BRUSH) }
        findViewById<TextView>(R.id.drawColor)!!.setOnClickListener { showColorPicker() }
        // The layer list acts on this screen's layers through DrawViewModel's canvas.
        ViewModelProvider(this)[DrawViewModel::class.java].bindCanvas(BrushCanvas(this, canvasWidth, canvasHeight, paintDraftId = draftId))
        findViewById<TextView>(R.id.drawLayerList)!!.setOnClickListener { showLayerList() }
        refresh()
    }

    override fun onStop() {
        super.onStop()
        saveDraft()
    }

    private fun onCanvasTouch(viewWidth: Int, viewHeight: Int, event: MotionEvent): Boolean {
        val scaleX = if (viewWidth > 0) canvasWidth.toFloat() / viewWidth else 1f
        val scaleY = if (viewHeight > 0) canvasHeight.toFloat() / viewHeight else 1f
        if (pickingColor) {
            if (event.actionMasked == MotionEvent.ACTION_UP) {
                pickingColor = false
                val x = (event.x * scaleX).toInt().coerceIn(0, canvasWidth - 1)
                val y = (event.y * scaleY).toInt().coerceIn(0, canvasHeight - 1)
                brushConfig = brushConfig.copy(brushColor = composite().getPixel(x, y))
            }
            return true
        }
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                touchPoints.clear()
                touchPoints.add(PointF(event.x * scaleX, event.y * scaleY))
            }
            MotionEvent.ACTION_MOVE -> touchPoints.add(PointF(event.x * scaleX, event.y * scaleY))
            MotionEvent.ACTION_UP -> {
                touchPoints.add(PointF(event.x * scaleX, event.y * scaleY))
                drawStroke(touchPoints.toList())
            }
        }
        return true
    }

    /** Draws the points as one line on the current layer and records it; a hidden or locked layer takes no stroke. */
    private fun drawStroke(points: List<PointF>) {
        val layer = currentLayer?.takeUnless { it.isHide || it.isLock } ?: return
        val before = layer.shader.getBitmapBlocking()
        val path = Path().apply {
            moveTo(points.first().x, points.first().y)
            points.drop(1).forEach { lineTo(it.x, it.y) }
        }
        layer.shader.canvas.drawPath(path, Paint().apply {
            color = brushConfig.brushColor
            alpha = (brushConfig.brushAlpha * 255).toInt()
            if (brushConfig.brushMode == BrushMode.ERASE) xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
            strokeWidth = brushConfig.brushSize
            style = Paint.Style.STROKE
            isAntiAlias = true
        })
        layer.shader.draw()
        val brushLine = BrushLine(brushConfig = brushConfig, lineType = LineType.LINE_NORMAL, layer = layer)
        brushLine.appendPoints(points.flatMap { listOf(it.x, it.y) }, points.map { 1f }, points.map { 1f }, points.size)
        strokePixels[brushLine] = before to layer.shader.getBitmapBlocking()
        draft.saveDrawLine(brushLine, points)
        record(brushLine)
        refresh()
    }

    internal fun addLayer(undoable: Boolean): Layer {
        val source = currentLayer
        val layer = Layer(layers.size + 1, LayerShader(canvasWidth, canvasHeight), BinaryCodec.randomHexString(16))
        layers.add(layer)
        currentLayer = layer
        draft.saveAddLayer(layer.lazyLayerId, layer.index, source?.lazyLayerId, emptyList())
        if (undoable) {
            record(AddLayer(layer, source?.lazyLayerId, emptyList(), emptyList()))
        }
        if (::layersView.isInitialized) refresh()
        return layer
    }

    private fun toggleCurrentLayerHidden() {
        val layer = currentLayer ?: return
        layer.isHide = !layer.isHide
        draft.setLayerHidden(layer.lazyLayerId, layer.isHide)
        record(ChangeLayerVisibility(layer, !layer.isHide))
        refresh()
    }

    // The layer list over the screen, as BlendModeFragment is shown; its blend mode row opens the blend mode page over it.
    private fun showLayerList() {
        val list = LayerListFragment.newInstance({ supportFragmentManager.popBackStack() }, { showBlendSelectorPage() })
        supportFragmentManager.beginTransaction()
            .add(R.id.fragmentContainer, list, "LayerListFragment")
            .addToBackStack("LayerListFragment")
            .commitAllowingStateLoss()
    }

    // The blend mode page over the layer list, as the layer dialog opens it; a pick changes the current layer's mode.
    private fun showBlendSelectorPage() {
        val layer = currentLayer ?: return
        val selector = BlendModeFragment.newInstance(
            layer.blendMode,
            { supportFragmentManager.popBackStack() },
            { mode ->
                changeBlendMode(layer, mode)
                supportFragmentManager.popBackStack()
            },
        )
        supportFragmentManager.beginTransaction()
            .add(R.id.fragmentContainer, selector)
            .addToBackStack("LayerBlendSelectorFragment")
            .commitAllowingStateLoss()
    }

    // The brush picker over the screen; the brush chosen there (done on its list) draws the next strokes.
    private fun showBrushPicker(brushType: BrushPickerSheet.BrushType) {
        BrushPickerSheet.newInstance(brushType) { brushRes ->
            val mode = if (brushType == BrushPickerSheet.BrushType.ERASER_BRUSH) BrushMode.ERASE else BrushMode.DRAW
            brushConfig = BrushConfig(
                brushRes.brushSize, brushRes.brushOpacity, brushConfig.brushColor, brushRes.brushTaperSize,
                brushRes.brushTaperOpacity, brushRes.brushTexturePath, brushRes.brushSupportRotate, mode,
            )
        }.show(supportFragmentManager, "BrushPickerSheet")
    }

    // The colour picker sheet on the brush colour; a picked colour (none when nothing was picked) is the brush's, its
    // eyedropper leaves the next canvas tap to pick one, and a pinned group (none once unpinned) is kept for its reopening.
    private fun showColorPicker() {
        ColorPickerBottomSheetFragment.newInstance(brushConfig.brushColor, { group ->
            DrawDraftStore.pinColorGroupId.setValue(group.id.takeIf { group.pinStatus })
        }, { pickingColor = true }) { color ->
            color?.let { brushConfig = brushConfig.copy(brushColor = it) }
        }.show(supportFragmentManager, "ColorPickerBottomSheetFragment")
    }

    internal fun changeBlendMode(layer: Layer, blendMode: LayerBlendMode) {
        val operation = ChangeLayerBlendMode(layer, blendMode, layer.blendMode)
        layer.blendMode = blendMode
        draft.saveChangeLayerBlendMode(layer.lazyLayerId, blendMode)
        record(operation)
        refresh()
    }

    internal fun record(operation: LayerOperation) {
        undoList.add(operation)
        // Only the last MAX_UNDO steps can be taken back, so an older stroke's pixels are let go.
        if (undoList.size > MAX_UNDO) {
            val dropped = undoList.removeAt(0)
            if (dropped is BrushLine) strokePixels.remove(dropped)
        }
        redoList.forEach { if (it is BrushLine) strokePixels.remove(it) }
        redoList.clear()
    }

    /** Takes back the last step; with nothing done, nothing changes. */
    fun undo() {
        val operation = undoList.removeLastOrNull() ?: return
        when (operation) {
            is BrushLine -> {
                draft.applyUndo(true)
                putPixels(operation.layer, strokePixels.getValue(operation).first)
            }
            is AddLayer -> {
                draft.applyUndo(true)
                layers.remove(operation.layer)
                currentLayer = layers.find { it.lazyLayerId == operation.srcLayerId } ?: layers.lastOrNull()
                draft.undoAddLayer(operation, currentLayer?.lazyLayerId ?: "")
            }
            // Showing and hiding a layer is kept in the layer list only, not in the draft's record of actions.
            is ChangeLayerVisibility -> {
                operation.layer.isHide = operation.visible
                draft.undoChangeLayerVisible(operation)
            }
            is ChangeLayerBlendMode -> {
                operation.layer.blendMode = operation.srcBlendMode
                draft.undoChangeLayerBlendMode(operation)
            }
        }
        redoList.add(operation)
        refresh()
    }

    fun redo() {
        val operation = redoList.removeLastOrNull() ?: return
        when (operation) {
            is BrushLine -> {
                draft.applyUndo(false)
                putPixels(operation.layer, strokePixels.getValue(operation).second)
            }
            is AddLayer -> {
                draft.applyUndo(false)
                layers.add(operation.layer)
                currentLayer = operation.layer
                draft.redoAddLayer(operation)
            }
            is ChangeLayerVisibility -> {
                operation.layer.isHide = !operation.visible
                draft.redoChangeLayerVisible(operation)
            }
            is ChangeLayerBlendMode -> {
                operation.layer.blendMode = operation.blendMode
                draft.redoChangeLayerBlendMode(operation)
            }
        }
        undoList.add(operation)
        refresh()
    }

    private fun putPixels(layer: Layer, pixels: Bitmap) {
        layer.clear()
        layer.shader.canvas.drawBitmap(pixels, 0f, 0f, null)
    }

    /** The picture as shown: the draft's background, then the shown layers, bottom first. */
    internal fun composite(): Bitmap {
        val bitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(draft.getBackgroundColor())
        layers.filterNot { it.isHide }.forEach {
            canvas.drawBitmap(it.shader.bitmap, 0f, 0f, Paint().apply {
                alpha = (it.opacity * 255).toInt()
                blendModes[it.blendMode]?.let { mode -> xfermode = PorterDuffXfermode(mode) }
            })
        }
        return bitmap
    }

    internal fun refresh() {
        canvasView.setImageBitmap(composite())
        layersView.removeAllViews()
        layers.asReversed().forEach { layer ->
            layersView.addView(TextView(this).apply {
                text = if (layer.isHide) getString(R.string.draw_layer_hidden, layer.displayName) else layer.displayName
                isSelected = layer == currentLayer
                setPadding(24, 12, 24, 12)
                setOnClickListener {
                    currentLayer = layer
                    refresh()
                }
            })
        }
    }

    /** Saves each layer's pixels and the cover, and lists a new draft in the store the draft list reads. */
    private fun saveDraft() {
        layers.forEach { layer ->
            File(draft.getLayerFilePath(layer.lazyLayerId)).parentFile?.mkdirs()
            draft.saveLayer(layer.lazyLayerId, layer.shader.bitmap, false, null) {}
        }
        draft.saveCover(composite())
        if (!DrawDraftStore.hasDraft(draftId)) {
            DrawDraftStore.addDraft(DrawDraft(draftId, getString(R.string.draw_untitled)))
        }
    }

    companion object {
        private const val DEFAULT_SIZE = 1080
        private const val DEFAULT_DPI = 300
        private const val MAX_UNDO = 20
        // The layer blend modes drawn with the Canvas's nearest Porter-Duff modes; NORMAL draws over.
        private val blendModes = mapOf(
            LayerBlendMode.Multiply to PorterDuff.Mode.MULTIPLY,
            LayerBlendMode.SCREEN to PorterDuff.Mode.SCREEN,
            LayerBlendMode.OVERLY to PorterDuff.Mode.OVERLAY,
        )
    }
}
