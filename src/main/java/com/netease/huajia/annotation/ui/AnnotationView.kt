/*
 * Shows a picture scaled to fit the view and lets the user annotate it by touch. Lines, rectangles
 * and arrows follow a drag, numbers are placed by a tap, and text labels can be dragged or
 * selected, with the selected label's icons taking touches first. Shapes live in picture
 * coordinates and are replayed through imageMatrix on each draw, while labels and icons stay in
 * view coordinates. Each finished action goes through pushAction onto the undo stack, which is
 * also the list of shapes drawn. Undo and redo move actions between the two stacks, reverting text
 * actions in place, and listeners hear of stack, number and selection changes.
 */
package com.netease.huajia.annotation.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import annotation.AnnotationIconSticker
import annotation.AnnotationTextLabel
import app.annotation.model.AddText
import app.annotation.model.AnnotationAction
import app.annotation.model.ArrowSize
import app.annotation.model.ChangeText
import app.annotation.model.DrawArrow
import app.annotation.model.DrawContentType
import app.annotation.model.DrawLine
import app.annotation.model.DrawNum
import app.annotation.model.DrawRectangle
import app.annotation.model.ShapeType
import app.annotation.model.TransformText
import java.io.File
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.sin

/**
 * The annotation canvas: the picture fitted into the view, the strokes, arrows, numbers and
 * rectangles drawn over it (kept in the picture's coordinates), the text labels (in the view's
 * coordinates) with the icons of the selected one, and the undo/redo stacks of those actions.
 */
class AnnotationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : View(context, attrs) {

    /**
     * Called after every stack change with whether each stack is non-empty.
     */
    interface OpChangeListener {
        fun onOpStackChanged(canUndo: Boolean, canRedo: Boolean)
    }

    /**
     * onNumChanged gets the count of numbers on the undo stack after each stack change.
     * onNumLimitReached fires when a tap would place a number beyond MAX_NUM.
     */
    interface NumChangeListener {
        fun onNumChanged(currentNum: Int)
        fun onNumLimitReached(maxNum: Int)
    }

    /**
     * Dismissed fires on a tap elsewhere while a label is selected, tapped fires on a tap on the
     * selected label, and selected fires on a tap on another label.
     */
    interface AnnotationTextStateListener {
        fun onTextDismissed()
        fun onTextTapped(annotationText: AnnotationTextLabel)
        fun onTextSelected(annotationText: AnnotationTextLabel)
    }

    private var imageFile: File? = null
    private var image: Bitmap? = null
    /**
     * Blur and mosaic shaders are built from the picture on first use and reset when a new picture
     * is set.
     */
    private var blurShader: BitmapShader? = null
    private var mosaicShader: BitmapShader? = null
    /**
     * Maps picture coordinates to view coordinates; fitImage rebuilds it for each new picture or
     * view size.
     */
    private val imageMatrix = Matrix()

    private var drawType = ShapeType.NONE
    private var drawSize = ArrowSize.MEDIUM
    private var drawColor = Color.RED
    private var numTextColor = Color.WHITE
    private var drawContent = DrawContentType.COLOR
    /**
     * Line width in view pixels. drawAction divides it by the fit scale, so it looks the same on
     * screen however far the picture is shrunk.
     */
    private var paintSize = 5

    /**
     * Only the undo stack is drawn, so an undone shape disappears simply by moving to the redo
     * stack.
     */
    private val undoStack = ArrayList<AnnotationAction>()
    private val redoStack = ArrayList<AnnotationAction>()
    private val texts = ArrayList<AnnotationTextLabel>()
    /**
     * Labels taken out by undoing their AddText, kept by id so that redo puts back the same
     * object.
     */
    private val removedTexts = HashMap<String, AnnotationTextLabel>()
    private var icons: List<AnnotationIconSticker> = emptyList()

    var currentAnnotationText: AnnotationTextLabel? = null
        private set
    /**
     * Both start true and are set by the mark methods, which also redraw. Only the clear methods
     * reset them.
     */
    private var textDirty = true
    private var iconDirty = true

    private var opChangeListener: OpChangeListener? = null
    private var numChangeListener: NumChangeListener? = null
    private var textStateListener: AnnotationTextStateListener? = null

    // the gesture in progress
    private var pending: AnnotationAction? = null
    /**
     * Created at touch down for a line and extended by each move; dropped on release.
     */
    private var currentPath: Path? = null
    private var touchedIcon: AnnotationIconSticker? = null
    private var draggedText: AnnotationTextLabel? = null
    /**
     * Copy of the dragged label's matrix at touch down. On release it is pushed as a
     * TransformText, so undo restores the start position.
     */
    private var dragMatrix: Matrix? = null
    /**
     * The down position feeds the 8 px tap/drag test, while the last position gives each move's
     * delta for label dragging.
     */
    private var downX = 0f
    private var downY = 0f
    private var lastX = 0f
    private var lastY = 0f
    /**
     * Set once the finger leaves an 8 px radius around the down point and never reset during that
     * gesture; this tells taps from drags.
     */
    private var moved = false

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    fun setImageFile(file: File) {
        imageFile = file
        // If the file cannot be decoded the image is null, so touches are ignored and nothing is
        // drawn.
        image = BitmapFactory.decodeFile(file.absolutePath)
        // The cached shaders were made from the old picture, so they are dropped and rebuilt on
        // next use.
        blurShader = null
        mosaicShader = null
        fitImage()
        invalidate()
    }

    fun getImageFile(): File? = imageFile

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        fitImage()
    }

    private fun fitImage() {
        val bitmap = image ?: return
        // CENTER keeps the aspect ratio and centres the picture. A 2000x1000 picture in a
        // 1000x1000 view gets scale 0.5 and an offset of 250 down, so it fills y 250..750.
        imageMatrix.setRectToRect(
            RectF(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat()),
            RectF(0f, 0f, width.toFloat(), height.toFloat()),
            Matrix.ScaleToFit.CENTER,
        )
    }

    /**
     * A copy is returned, so callers cannot alter the view's mapping.
     */
    fun getImageMatrix(): Matrix = Matrix(imageMatrix)

    fun getImageBound(): RectF {
        // Empty without a picture; addAnnotationText then falls back to the view centre.
        val bitmap = image ?: return RectF()
        val bound = RectF(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat())
        imageMatrix.mapRect(bound)
        return bound
    }

    fun setDrawType(type: ShapeType) {
        drawType = type
        // Leaving the text tool lets go of the selected label.
        if (type != ShapeType.TEXT && currentAnnotationText != null) {
            currentAnnotationText = null
            invalidate()
        }
    }

    fun getDrawType(): ShapeType = drawType

    fun setDrawSize(size: ArrowSize) {
        drawSize = size
    }

    fun getDrawSize(): ArrowSize = drawSize

    fun setDrawColor(color: Int) {
        drawColor = color
    }

    fun getDrawColor(): Int = drawColor

    fun setNumTextColor(color: Int) {
        numTextColor = color
    }

    fun setDrawContent(content: DrawContentType) {
        drawContent = content
    }

    fun setPaintSize(size: Int) {
        paintSize = size
    }

    fun setIcons(icons: List<AnnotationIconSticker>) {
        this.icons = icons
    }

    fun setOpChangeListener(listener: OpChangeListener) {
        opChangeListener = listener
    }

    fun setNumChangeListener(listener: NumChangeListener) {
        numChangeListener = listener
    }

    fun setOnAnnotationTextStateChangeListener(listener: AnnotationTextStateListener) {
        textStateListener = listener
    }

    fun hasActiveText(): Boolean = currentAnnotationText != null

    fun getAnnotationTextCount(): Int = texts.size

    fun clearTextDirty() {
        textDirty = false
    }

    fun clearIconDirty() {
        iconDirty = false
    }

    fun markTextDirty() {
        textDirty = true
        invalidate()
    }

    fun markIconDirty() {
        iconDirty = true
        invalidate()
    }

    /**
     * A label 200x50 over a picture centred at (500,500) is translated to (400,475). Passing false
     * adds the label without any history.
     */
    fun addAnnotationText(label: AnnotationTextLabel, addToUndoStack: Boolean) {
        // A new label without a place yet is centred over the picture.
        if (label.getMatrix().isIdentity) {
            val bound = getImageBound()
            val center = if (bound.isEmpty) PointF(width / 2f, height / 2f) else PointF(bound.centerX(), bound.centerY())
            label.getMatrix().setTranslate(center.x - label.getWidth() / 2f, center.y - label.getHeight() / 2f)
        }
        texts.add(label)
        currentAnnotationText = label
        if (addToUndoStack) {
            // The matrix is copied, so later drags do not change what undo restores.
            pushAction(AddText(label.getId(), label.getMaxWidth(), label.getText(), label.getTextColor(), label.getTextSize(), Matrix(label.getMatrix())))
        }
        invalidate()
    }

    fun updateText(textId: String, text: String, textColor: Int) {
        val label = texts.firstOrNull { it.getId() == textId } ?: return
        // The old text and colour are recorded before the change, so undo can bring them back. An
        // unknown id is ignored without touching the stacks.
        pushAction(ChangeText(textId, label.getText(), label.getTextColor()))
        label.setText(text)
        label.setTextColor(textColor)
        currentAnnotationText = label
        invalidate()
    }

    fun deleteCurrentText() {
        val label = currentAnnotationText ?: return
        texts.remove(label)
        currentAnnotationText = null
        // Deleting clears the history of that label, so no later undo brings back a half state.
        undoStack.removeAll { it.textId() == label.getId() }
        redoStack.removeAll { it.textId() == label.getId() }
        // The listener is called directly here, because this path does not go through pushAction.
        opChangeListener?.onOpStackChanged(undoStack.isNotEmpty(), redoStack.isNotEmpty())
        invalidate()
    }

    /**
     * Moves the selected label by the finger's travel since the last event.
     */
    fun updateCurrentTextTransform(event: MotionEvent) {
        val label = currentAnnotationText ?: return
        if (event.actionMasked == MotionEvent.ACTION_MOVE) {
            label.getMatrix().postTranslate(event.x - lastX, event.y - lastY)
        }
        lastX = event.x
        lastY = event.y
        invalidate()
    }

    fun undo() {
        val action = undoStack.removeLastOrNull() ?: return
        // What revert returns goes onto the redo stack, so a redo applies the opposite again.
        // Shape actions come back unchanged, so moving them is all that hides them.
        redoStack.add(revert(action))
        afterStackChange()
    }

    fun redo() {
        val action = redoStack.removeLastOrNull() ?: return
        undoStack.add(revert(action))
        afterStackChange()
    }

    /**
     * Applies the opposite of an action and returns what undoes that in turn.
     */
    private fun revert(action: AnnotationAction): AnnotationAction = when (action) {
        is AddText -> {
            val label = texts.firstOrNull { it.getId() == action.id }
            if (label != null) {
                texts.remove(label)
                removedTexts[action.id] = label
                if (currentAnnotationText === label) currentAnnotationText = null
            } else {
                removedTexts.remove(action.id)?.let { texts.add(it) }
            }
            action
        }
        is ChangeText -> {
            val label = texts.first { it.getId() == action.id }
            val before = ChangeText(action.id, label.getText(), label.getTextColor())
            label.setText(action.text)
            label.setTextColor(action.textColor)
            before
        }
        is TransformText -> {
            val label = texts.first { it.getId() == action.id }
            // The state returned holds a copy, so later drags of the label do not alter it.
            val before = TransformText(action.id, Matrix(label.getMatrix()))
            label.setMatrix(action.matrix)
            before
        }
        else -> action
    }

    /**
     * Any new action clears the redo stack, so actions that were undone can no longer be redone
     * after it.
     */
    private fun pushAction(action: AnnotationAction) {
        undoStack.add(action)
        redoStack.clear()
        afterStackChange()
    }

    private fun afterStackChange() {
        opChangeListener?.onOpStackChanged(undoStack.isNotEmpty(), redoStack.isNotEmpty())
        numChangeListener?.onNumChanged(numCount())
        invalidate()
    }

    // Only the numbers on the undo stack are drawn, so they count.
    private fun numCount(): Int = undoStack.count { it is DrawNum }

    /**
     * Drawn in push order, so later shapes cover earlier ones.
     */
    private fun drawnActions(): List<AnnotationAction> = undoStack

    private fun AnnotationAction.textId(): String? = when (this) {
        is AddText -> id
        is ChangeText -> id
        is TransformText -> id
        else -> null
    }

    /**
     * Touches are handled in priority order: an icon of the selected label, then the topmost label
     * under the finger, then the current tool. It returns true to keep the gesture, or false when
     * there is no picture.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (image == null) return false
        // Shapes are recorded in picture coordinates so that they follow the picture through any
        // later refit.
        val point = toImage(event.x, event.y)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                downY = event.y
                lastX = event.x
                lastY = event.y
                moved = false
                // Icons are only hit-tested while a label is selected; their positions were set by
                // the last drawSelection.
                touchedIcon = currentAnnotationText?.let { iconAt(event.x, event.y) }
                touchedIcon?.let {
                    it.onTouchDown(this, event)
                    return true
                }
                // lastOrNull picks the topmost label, since later labels are drawn over earlier
                // ones.
                draggedText = texts.lastOrNull { it.hitTest(floatArrayOf(event.x, event.y)) }
                if (draggedText != null) {
                    dragMatrix = Matrix(draggedText!!.getMatrix())
                    return true
                }
                when (drawType) {
                    ShapeType.LINE -> {
                        currentPath = Path().apply { moveTo(point.x, point.y) }
                        // For blur or mosaic no colour is stored, and drawing uses a shader
                        // instead.
                        pending = DrawLine(paintSize, colorOrNull(), drawContent).apply { addPath(currentPath) }
                    }
                    // The end is a separate PointF, so a move changes only the end corner.
                    ShapeType.RECTANGLE -> pending = DrawRectangle(point, PointF(point.x, point.y), colorOrNull(), drawContent)
                    ShapeType.ARROW -> pending = DrawArrow(point, PointF(point.x, point.y), drawSize, drawColor)
                    else -> {}
                }
            }
            MotionEvent.ACTION_MOVE -> {
                // The distance is measured in view pixels: a move from (0,0) to (5,5) is about
                // 7.07, which still counts as a tap.
                if (hypot(event.x - downX, event.y - downY) > 8f) moved = true
                touchedIcon?.let {
                    it.onTouchMove(this, event)
                    return true
                }
                draggedText?.let {
                    // The label is moved directly in view coordinates; the undo step is only added
                    // on release.
                    it.getMatrix().postTranslate(event.x - lastX, event.y - lastY)
                    lastX = event.x
                    lastY = event.y
                    invalidate()
                    return true
                }
                // The number and text tools have no pending action, so moves only redraw.
                when (val action = pending) {
                    is DrawLine -> currentPath?.lineTo(point.x, point.y)
                    is DrawRectangle -> action.endPoint.set(point)
                    is DrawArrow -> action.endPoint.set(point)
                    else -> {}
                }
                lastX = event.x
                lastY = event.y
                invalidate()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                touchedIcon?.let {
                    touchedIcon = null
                    it.onTouchUp(this, event)
                    invalidate()
                    return true
                }
                draggedText?.let { label ->
                    draggedText = null
                    // A drag pushes the start matrix and leaves the selection as it was. A tap on
                    // the selected label reports a tap, and a tap on another label selects it.
                    if (moved) {
                        pushAction(TransformText(label.getId(), dragMatrix!!))
                    } else if (currentAnnotationText === label) {
                        textStateListener?.onTextTapped(label)
                    } else {
                        currentAnnotationText = label
                        textStateListener?.onTextSelected(label)
                    }
                    invalidate()
                    return true
                }
                // A tap on an empty spot dismisses the selection, but a drawing drag leaves it in
                // place.
                if (currentAnnotationText != null && !moved) {
                    currentAnnotationText = null
                    textStateListener?.onTextDismissed()
                }
                val action = pending
                pending = null
                currentPath = null
                when {
                    // A shape is only kept if the finger moved past the threshold, so a line,
                    // rectangle or arrow tool tap is discarded. A number is placed on a real
                    // ACTION_UP only, never on a cancel.
                    action != null && moved -> pushAction(action)
                    drawType == ShapeType.NUM && !moved && event.actionMasked == MotionEvent.ACTION_UP -> addNum(point)
                }
                invalidate()
            }
        }
        return true
    }

    /**
     * The next number is the count on the undo stack plus one. After number 3 is undone, the next
     * tap places 3 again.
     */
    private fun addNum(point: PointF) {
        val count = numCount()
        if (count >= MAX_NUM) {
            numChangeListener?.onNumLimitReached(MAX_NUM)
            return
        }
        pushAction(DrawNum(point, drawSize, drawColor, count + 1, numTextColor))
    }

    private fun colorOrNull(): Int? = if (drawContent == DrawContentType.COLOR) drawColor else null

    /**
     * With scale 0.5 and an offset of 250 down, the view point (100,350) maps to picture point
     * (200,200). If the matrix cannot be inverted, the inverse stays the identity.
     */
    private fun toImage(x: Float, y: Float): PointF {
        val inverse = Matrix()
        imageMatrix.invert(inverse)
        val pts = floatArrayOf(x, y)
        inverse.mapPoints(pts)
        return PointF(pts[0], pts[1])
    }

    /**
     * The touch is mapped into each icon's own space and tested against its bounds grown by its
     * touch padding. The first icon in the list that contains the touch wins.
     */
    private fun iconAt(x: Float, y: Float): AnnotationIconSticker? = icons.firstOrNull { icon ->
        val local = FloatArray(2)
        icon.mapInverse(local, floatArrayOf(x, y))
        val bounds = icon.getBounds()
        bounds.inset(-icon.getTouchPadding().toFloat(), -icon.getTouchPadding().toFloat())
        bounds.contains(local[0], local[1])
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawContent(canvas, null, withPending = true)
        val label = currentAnnotationText ?: return
        // The selection frame and its icons are drawn last, in view coordinates, over everything
        // else.
        drawSelection(canvas, label)
    }

    /**
     * Draws the picture and everything on it in the view's coordinates; the label with
     * [skipTextId] is left out.
     */
    private fun drawContent(canvas: Canvas, skipTextId: String?, withPending: Boolean) {
        // Without a picture nothing is drawn at all, labels included.
        val bitmap = image ?: return
        canvas.save()
        // Shapes are drawn inside the picture's space, and the canvas is restored before labels so
        // that they stay in view coordinates.
        canvas.concat(imageMatrix)
        canvas.drawBitmap(bitmap, 0f, 0f, null)
        drawnActions().forEach { drawAction(canvas, it) }
        if (withPending) pending?.let { drawAction(canvas, it) }
        canvas.restore()
        texts.filter { it.getId() != skipTextId }.forEach { it.draw(canvas) }
    }

    private fun drawSelection(canvas: Canvas, label: AnnotationTextLabel) {
        // Eight floats holding the four corner x,y pairs in order around the label.
        val corners = label.getMappedCorners()
        paint.reset()
        paint.style = Paint.Style.STROKE
        paint.color = Color.WHITE
        paint.strokeWidth = 2f
        val frame = Path().apply {
            moveTo(corners[0], corners[1])
            lineTo(corners[2], corners[3])
            lineTo(corners[4], corners[5])
            lineTo(corners[6], corners[7])
            close()
        }
        canvas.drawPath(frame, paint)
        icons.forEach { icon ->
            // gravity 0..3: top left, top right, bottom right, bottom left
            val index = icon.getGravity().coerceIn(0, 3) * 2
            // The icon is centred on its corner: gravity 2 gives index 4, which is corners[4] and
            // corners[5]. An out-of-range gravity such as 7 is clamped to 3.
            icon.getMatrix().setTranslate(corners[index] - icon.getWidth() / 2f, corners[index + 1] - icon.getHeight() / 2f)
            icon.draw(canvas)
        }
    }

    private fun drawAction(canvas: Canvas, action: AnnotationAction) {
        paint.reset()
        paint.isAntiAlias = true
        when (action) {
            is DrawLine -> {
                applyContent(action.drawContent, action.color)
                paint.style = Paint.Style.STROKE
                paint.strokeCap = Paint.Cap.ROUND
                paint.strokeJoin = Paint.Join.ROUND
                // A picture 2000 wide fitted into 1000 gives scale 0.5. Width 5 becomes 10 picture
                // units, which shows as 5 px on screen.
                paint.strokeWidth = action.paintSize / scale()
                action.getPaths().forEach { canvas.drawPath(it, paint) }
            }
            is DrawRectangle -> {
                applyContent(action.drawContent, action.color)
                paint.style = Paint.Style.FILL
                // Min and max let a rectangle drawn in any drag direction come out right.
                canvas.drawRect(
                    minOf(action.startPoint.x, action.endPoint.x), minOf(action.startPoint.y, action.endPoint.y),
                    maxOf(action.startPoint.x, action.endPoint.x), maxOf(action.startPoint.y, action.endPoint.y),
                    paint,
                )
            }
            is DrawArrow -> {
                paint.color = action.color
                paint.style = Paint.Style.STROKE
                paint.strokeCap = Paint.Cap.ROUND
                // lineSize is treated as dp, turned into pixels, then divided by the scale into
                // picture units.
                val stroke = action.size.lineSize * resources.displayMetrics.density / scale()
                paint.strokeWidth = stroke
                val s = action.startPoint
                val e = action.endPoint
                canvas.drawLine(s.x, s.y, e.x, e.y, paint)
                val angle = atan2((e.y - s.y).toDouble(), (e.x - s.x).toDouble())
                // Each head stroke is 4 times the line width, 30 degrees off the reversed
                // direction. A drag straight right has angle 0, so the strokes point at 150 and
                // 210 degrees.
                val head = stroke * 4
                for (side in listOf(-1, 1)) {
                    val a = angle + Math.PI + side * Math.PI / 6
                    canvas.drawLine(e.x, e.y, e.x + (head * cos(a)).toFloat(), e.y + (head * sin(a)).toFloat(), paint)
                }
            }
            is DrawNum -> {
                // The circle's radius equals the text size, and the baseline is dropped by a third
                // of it to sit the digits near the centre.
                val density = resources.displayMetrics.density / scale()
                val textSize = action.size.numTextSize * density
                paint.color = action.color
                paint.style = Paint.Style.FILL
                canvas.drawCircle(action.point.x, action.point.y, textSize, paint)
                paint.color = action.textColor
                paint.textSize = textSize
                paint.textAlign = Paint.Align.CENTER
                canvas.drawText(action.num.toString(), action.point.x, action.point.y + textSize / 3, paint)
            }
            else -> {}
        }
    }

    private fun scale(): Float {
        val values = FloatArray(9)
        imageMatrix.getValues(values)
        // Taken from the X scale, which CENTER fitting makes equal to the Y scale. It falls back
        // to 1 when the scale is 0.
        return values[Matrix.MSCALE_X].takeIf { it > 0f } ?: 1f
    }

    private fun applyContent(content: DrawContentType, color: Int?) {
        when (content) {
            DrawContentType.COLOR -> paint.color = color ?: drawColor
            // Blur shrinks the picture by 8 with filtering, mosaic by 24 without. Each shader is
            // built once per picture.
            DrawContentType.BLUR -> paint.shader = blurShader ?: scaledShader(8, true).also { blurShader = it }
            DrawContentType.MOSAIC -> paint.shader = mosaicShader ?: scaledShader(24, false).also { mosaicShader = it }
        }
    }

    /**
     * The picture shrunk by [factor] and stretched back: smoothed, a blur; unfiltered, a mosaic.
     */
    private fun scaledShader(factor: Int, filter: Boolean): BitmapShader? {
        val bitmap = image ?: return null
        // The minimum of 1 keeps tiny pictures valid: a picture 10 wide divided by 24 would give
        // 0.
        val small = Bitmap.createScaledBitmap(bitmap, maxOf(1, bitmap.width / factor), maxOf(1, bitmap.height / factor), filter)
        val back = Bitmap.createScaledBitmap(small, bitmap.width, bitmap.height, filter)
        return BitmapShader(back, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
    }

    /**
     * The view as it shows, without the selection and without the label [skipTextId].
     */
    fun renderBitmap(skipTextId: String? = null): Bitmap? {
        // Drawn at the view's size with no pending shape and no selection frame.
        if (image == null || width <= 0 || height <= 0) return null
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        drawContent(Canvas(bitmap), skipTextId, withPending = false)
        return bitmap
    }

    /**
     * The picture at its own size with everything drawn on it.
     */
    fun exportBitmap(): Bitmap? {
        val source = image ?: return null
        val bitmap = Bitmap.createBitmap(source.width, source.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val inverse = Matrix()
        imageMatrix.invert(inverse)
        // Undoing the fit draws the picture at 1:1. Labels, kept in view coordinates, are scaled
        // by the inverse too, so at scale 0.5 they come out twice as large in pixels.
        canvas.concat(inverse)
        drawContent(canvas, null, withPending = false)
        return bitmap
    }

    companion object {
        /**
         * Cap on the number of numbers on the undo stack; a tap at the cap only reports the limit.
         */
        const val MAX_NUM = 99
    }
}
