/*
 * Replays a layer move by passing the recorded fromIndex and toIndex to the canvas reorderLayer
 * call, with false and an empty list.
 */
package draft

import app.draw.action.LayerAction
import app.draw.opengl.CanvasController
import com.netease.huajia.draw.proto.model.LayerActionModel.MoveLayerAction as ReorderLayerAction

class ReorderLayerItem(
    actionId: String,
    private val canvas: CanvasController,
    private val action: ReorderLayerAction
) : LayerAction(actionId) {

    override fun execute() {
        canvas.reorderLayer(
            action.fromIndex,
            action.toIndex,
            false,
            emptyList()
        )
    }
}
