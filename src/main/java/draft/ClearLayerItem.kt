/*
 * Applies a recorded clear-layer action by calling updateLayerImageWithDefaults on the canvas for
 * the recorded layerId, with true as second argument.
 */
package draft

import app.draw.action.LayerAction
import app.draw.opengl.CanvasController
import com.netease.huajia.draw.model.`LayerActionModel$ClearLayerAction` as ClearLayerAction

class ClearLayerItem(
    actionId: String,
    private val canvas: CanvasController,
    private val action: ClearLayerAction
) : LayerAction(actionId) {

    override fun execute() {
        canvas.updateLayerImageWithDefaults(action.layerId, true)
    }
}
