/*
 * Applies a clip-select-region record by calling clearLayer(true) on the canvas, and reports
 * itself as undoable.
 */
package draft

import app.draw.action.LayerAction
import app.draw.opengl.CanvasController

class ClipSelectRegionItem(
    actionId: String,
    private val canvas: CanvasController
) : LayerAction(actionId) {

    override fun isUndoable(): Boolean = true

    override fun execute() {
        canvas.clearLayer(true)
    }
}
