/*
 * Applies a background visibility change by calling setVisible on the canvas with the recorded
 * isVisible flag and false.
 */
package draft

import app.draw.action.LayerAction
import app.draw.opengl.CanvasController
import com.netease.huajia.draw.proto.model.LayerActionModel.ChangeBgVisibleAction

class ChangeBgVisibleItem(
    actionId: String,
    private val canvas: CanvasController,
    private val action: ChangeBgVisibleAction
) : LayerAction(actionId) {

    override fun execute() {
        canvas.setVisible(action.isVisible, false)
    }
}
