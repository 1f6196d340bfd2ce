/*
 * Replays a layer flip by passing the recorded layerId and flipType to the canvas flipLayer call
 * with true.
 */
package draft

import app.draw.action.LayerAction
import app.draw.opengl.CanvasController
import com.netease.huajia.draw.proto.model.LayerActionModel.FlipLayerAction as FlipAction

class FlipItem(
    actionId: String,
    private val canvas: CanvasController,
    private val action: FlipAction
) : LayerAction(actionId) {

    override fun execute() {
        canvas.flipLayer(action.layerId, action.flipType, true)
    }
}
