// Stand-in for the absent OpenGL canvas (app.draw.opengl.BrushCanvas): no GL here, strokes are drawn on an android.graphics Bitmap.
package app.draw.opengl

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import com.netease.huajia.draw_base.model.BrushRes

/**
 * The tree names this GL canvas (the draw screen's engine, the brush settings page's preview, the replay) but holds
 * no file of it. Only the members its built callers use, one block per caller.
 */
class BrushCanvas(val context: Context, val canvasWidth: Int, val canvasHeight: Int,
    val paintView: android.view.View? = null, val canvasView: android.view.View? = null,
    val enableEdit: Boolean = true, val enableRecord: Boolean = true, val paintDraftId: String? = null) {

    // BrushSettingsFragment (its preview stroke; the GL surface's frames are not drawn here, the stroke goes to
    // `bitmap` at once)
    val bitmap: Bitmap = Bitmap.createBitmap(canvasWidth.coerceAtLeast(1), canvasHeight.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
    var brushSize = 1f
    var brushAlpha = 1f
    var taperSize = 1f
    var taperAlpha = 1f
    private var brushColor = Color.BLACK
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

    fun onSurfaceChanged(width: Int, height: Int) {}

    fun render() {}

    /** The GL canvas runs [action] on its render thread; here it runs at once. */
    fun queueAction(action: () -> Unit) = action()

    /** Ends what was drawn; with [clear] the canvas starts again empty. */
    fun commitCanvas(clear: Boolean) {
        if (clear) refreshCanvas()
    }

    fun beginStroke(isInsideView: Boolean) {}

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

    fun finishTouchStroke(touchPoints: List<PointF>) {}
}
