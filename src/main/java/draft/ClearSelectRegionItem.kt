/*
 * Applies a clear-select-region record, which carries no data, by calling cancelStroke(true) on
 * the canvas.
 */
package draft

import app.draw.action.LayerAction
import app.draw.opengl.CanvasController

class ClearSelectRegionItem(
    actionId: String,
    private val canvas: CanvasController
) : LayerAction(actionId) {

    override fun execute() {
        canvas.cancelStroke(true)
    }
}
