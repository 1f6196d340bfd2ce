/*
 * Applies a recorded layer deletion by calling refreshLayer on the canvas with the recorded
 * layerId, false and an empty list.
 */
package draft

import app.draw.action.LayerAction
import app.draw.opengl.CanvasController
import com.netease.huajia.draw.proto.model.LayerActionModel.DeleteLayerAction

class DeleteLayerItem(
    actionId: String,
    private val canvas: CanvasController,
    private val action: DeleteLayerAction
) : LayerAction(actionId) {

    override fun execute() {
        canvas.refreshLayer(action.layerId, false, emptyList())
    }
}
