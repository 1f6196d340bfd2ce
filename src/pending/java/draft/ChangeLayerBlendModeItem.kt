/*
 * Applies a blend mode change by passing the recorded layerId and layerBlendMode to the canvas
 * setBlendMode call with false.
 */
package draft

import app.draw.action.LayerAction
import app.draw.opengl.CanvasController
import com.netease.huajia.draw.proto.model.LayerActionModel.ChangeLayerBlendModeAction

class ChangeLayerBlendModeItem(
    actionId: String,
    private val canvas: CanvasController,
    private val action: ChangeLayerBlendModeAction
) : LayerAction(actionId) {

    override fun execute() {
        canvas.setBlendMode(action.layerId, action.layerBlendMode, false)
    }
}
