/*
 * Replays one point of a recorded brush line; the factory creates one item per point, and all of
 * them share the line, its action id and one stroke handler. Only the first item sets brush,
 * layer, select-region mode and line type on the canvas, and every item then feeds its own point
 * to the shared handler, so the items must run in index order.
 */
package draft

import android.graphics.PointF
import app.draw.action.LayerAction
import app.draw.action.SelectOperation
import app.draw.opengl.CanvasController
import com.netease.huajia.draw.proto.model.BrushModel.BrushData
import com.netease.huajia.draw.proto.model.BrushModel.BrushMode
import com.netease.huajia.draw.proto.model.DrawModel.DrawBrushLine
import com.netease.huajia.draw.proto.model.DrawModel.DrawPoint
import com.netease.huajia.draw.proto.model.DrawModel.LineType
import draw.touch.StrokeTouchHandler

class DrawBrushLineItem(
    actionId: String,
    private val index: Int,
    private val line: DrawBrushLine,
    private val brushData: BrushData?,
    private val canvas: CanvasController,
    private val handler: StrokeTouchHandler,
    private val point: DrawPoint,
    delay: Long
) : LayerAction(actionId, delay) {

    /**
     * Returns true at fixed point intervals that depend on the line type: indices 0, 40, 80 and so
     * on for LINE_NORMAL, 0, 16, 32 for SALIXLEAF and SALIXLEAF_SOLID, and only index 0 for any
     * other type.
     */
    override fun isUndoable(): Boolean {
        return when (line.lineType) {
            LineType.LINE_NORMAL -> {
                index % 40 == 0
            }
            LineType.SALIXLEAF, LineType.SALIXLEAF_SOLID -> {
                index % 16 == 0
            }
            else -> {
                index == 0
            }
        }
    }

    override fun execute() {
        // 0 = first point of the line, 1 = last point, 2 = any point in between
        val state = when (index) {
            0 -> 0
            // A one-point line has index 0, which matches both this branch and the one above; the
            // first branch wins, so such a point gets state 0 and never state 1.
            line.pointCount - 1 -> 1
            else -> 2
        }
        if (state == 0) {
            // A missing brush list or an unknown brushId makes no setBrush call, so the canvas
            // keeps whatever brush it already has.
            val brush = PaintActionFactory.findBrush(brushData?.brushList ?: emptyList(), line.brushId)
            if (brush != null) {
                canvas.setBrush(brush)
            }
            canvas.setCurrentLayerById(line.layerId)
            // The select_region layer id starts editing and picks overlay mode ADD for a DRAW
            // brush or SUBTRACT for an ERASE brush; any other mode or no brush makes no overlay
            // call.
            if (line.layerId == "select_region") {
                canvas.startEditing(true)
                if (brush?.brushMode == BrushMode.DRAW) {
                    canvas.setOverlayMode(SelectOperation.ADD)
                } else if (brush?.brushMode == BrushMode.ERASE) {
                    canvas.setOverlayMode(SelectOperation.SUBTRACT)
                }
            } else if (canvas.isEditMode()) {
                canvas.syncRedo()
            }
            canvas.setLineType(line.lineType)
        }
        handler.handleStrokePoint(PointF(point.x, point.y), state, true)
    }
}
