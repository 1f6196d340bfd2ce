/*
 * Wraps a recorded background color change as a layer action that the canvas controller applies
 * when executed.
 */
package draft

import app.draw.action.LayerAction
import app.draw.opengl.CanvasController
import com.netease.huajia.draw.model.`LayerActionModel$ChangeBgColorAction` as ChangeBgColorAction

/**
 * Replays a background color change through setBrushColor.
 */
class ChangeBgColorItem(
    actionId: String,
    private val canvas: CanvasController,
    private val action: ChangeBgColorAction
) : LayerAction(actionId) {

    override fun execute() {
        // Reads the color from the action model on every call, so repeated execution reapplies the
        // same recorded color.
        canvas.setBrushColor(action.color, false)
    }
}
