/*
 * Applies a layer lock change by passing the recorded layerId and isLock flag to setLayerLocked,
 * with a zero base delay.
 */
package draft

import app.draw.action.LayerAction
import app.draw.opengl.CanvasController
import com.netease.huajia.draw.proto.model.LayerActionModel.LockLayerAction

class LockLayerItem(
    actionId: String,
    private val canvas: CanvasController,
    private val action: LockLayerAction
) : LayerAction(actionId, 0L) {

    override fun execute() {
        canvas.setLayerLocked(action.layerId, action.isLock)
    }
}
