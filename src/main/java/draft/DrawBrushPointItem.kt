/*
 * Replays a single brush dab: it looks up the recorded brush, selects the recorded layer and draws
 * the point at its x and y, reporting itself as undoable.
 */
package draft

import android.graphics.PointF
import app.draw.action.LayerAction
import app.draw.opengl.CanvasController
import com.netease.huajia.draw.proto.model.BrushModel.BrushData
import com.netease.huajia.draw.proto.model.DrawModel.DrawBrushPoint

class DrawBrushPointItem(
    actionId: String,
    private val brushData: BrushData?,
    private val point: DrawBrushPoint,
    private val canvas: CanvasController
) : LayerAction(actionId) {

    override fun isUndoable(): Boolean = true

    override fun execute() {
        // Brush and layer are set on every run because a lone point has no earlier item to set
        // them; an unmatched brushId keeps the current brush.
        val brush = PaintActionFactory.findBrush(brushData?.brushList ?: emptyList(), point.brushId)
        if (brush != null) {
            canvas.setBrush(brush)
        }
        canvas.setCurrentLayerById(point.layerId)
        canvas.drawBrushPoint(PointF(point.point.x, point.point.y), true)
    }
}
