/*
 * Applies an alpha lock change by passing layerId and isLock to setLayerAlphaLocked, with a zero
 * delay given to the base action.
 */
package draft

import app.draw.action.LayerAction
import app.draw.opengl.CanvasController
import com.netease.huajia.draw.proto.model.LayerActionModel.LockLayerAlphaAction

class LockLayerAlphaItem(
    actionId: String,
    private val canvas: CanvasController,
    private val action: LockLayerAlphaAction
) : LayerAction(actionId, 0L) {

    override fun execute() {
        canvas.setLayerAlphaLocked(action.layerId, action.isLock)
    }
}
