/*
 * Applies a hide or show record by passing the recorded layerId and isHide flag to the canvas
 * setLayerHidden call with false.
 */
package draft

import app.draw.action.LayerAction
import app.draw.opengl.CanvasController
import com.netease.huajia.draw.proto.model.LayerActionModel.HideShowAction

class HideShowItem(
    actionId: String,
    private val canvas: CanvasController,
    private val action: HideShowAction
) : LayerAction(actionId) {

    override fun execute() {
        canvas.setLayerHidden(action.layerId, action.isHide, false)
    }
}
