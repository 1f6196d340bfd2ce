/*
 * Applies a rename by passing the recorded layerId and name to the canvas renameLayer call, with a
 * zero delay given to the base action.
 */
package draft

import app.draw.action.LayerAction
import app.draw.opengl.CanvasController
import com.netease.huajia.draw.proto.model.LayerActionModel.ModifyLayerNameAction

class ModifyLayerNameItem(
    actionId: String,
    private val canvas: CanvasController,
    private val action: ModifyLayerNameAction
) : LayerAction(actionId, 0L) {

    override fun execute() {
        canvas.renameLayer(action.layerId, action.name)
    }
}
