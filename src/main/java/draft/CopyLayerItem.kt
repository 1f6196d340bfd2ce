/*
 * Applies a recorded layer copy, passing copyLayerId then layerId to the canvas copyLayer call
 * with an empty list and true.
 */
package draft

import app.draw.action.LayerAction
import app.draw.opengl.CanvasController
import com.netease.huajia.draw.proto.model.LayerActionModel.CopyLayerAction

class CopyLayerItem(
    actionId: String,
    private val canvas: CanvasController,
    private val action: CopyLayerAction
) : LayerAction(actionId) {

    override fun execute() {
        canvas.copyLayer(action.copyLayerId, action.layerId, emptyList(), true)
    }
}
