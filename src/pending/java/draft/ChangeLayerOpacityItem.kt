/*
 * Applies an opacity change by passing the recorded layerId and opacity to the canvas
 * setLayerOpacity call with false and true.
 */
package draft

import app.draw.action.LayerAction
import app.draw.opengl.CanvasController
import com.netease.huajia.draw.proto.model.LayerActionModel.ChangeLayerOpacityAction

class ChangeLayerOpacityItem(
    actionId: String,
    private val canvas: CanvasController,
    private val action: ChangeLayerOpacityAction
) : LayerAction(actionId) {

    override fun execute() {
        canvas.setLayerOpacity(action.layerId, action.opacity, false, true)
    }
}
