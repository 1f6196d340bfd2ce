/*
 * Applies a recorded add-layer action by passing its layerId and srcLayerId to the canvas, with a
 * zero delay given to the base action.
 */
package draft

import app.draw.action.LayerAction
import app.draw.opengl.CanvasController
import com.netease.huajia.draw.model.`LayerActionModel$AddLayerAction` as AddLayerAction

class AddLayerItem(
    actionId: String,
    private val canvas: CanvasController,
    private val action: AddLayerAction
) : LayerAction(actionId, 0L) {

    override fun execute() {
        canvas.addLayer(action.layerId, action.srcLayerId, true, emptyList())
    }
}
