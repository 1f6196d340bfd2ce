/*
 * Replays a fill by selecting the recorded layer and calling floodFill at potPoint with the
 * recorded color, false and true; it reports itself as undoable.
 */
package draft

import android.graphics.PointF
import app.draw.action.LayerAction
import app.draw.opengl.CanvasController
import com.netease.huajia.draw.proto.model.DrawModel.DrawPaintPot

class DrawPaintPotItem(
    actionId: String,
    private val canvas: CanvasController,
    private val pot: DrawPaintPot
) : LayerAction(actionId) {

    override fun isUndoable(): Boolean = true

    override fun execute() {
        canvas.setCurrentLayerById(pot.layerId)
        canvas.floodFill(
            PointF(pot.potPoint.x, pot.potPoint.y),
            pot.color,
            false,
            true
        )
    }
}
