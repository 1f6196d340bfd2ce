/*
 * Applies a close-select-region record through commitPath(true); being non-recordable, an undo in
 * PaintActionFactory discards it instead of keeping it for redo.
 */
package draft

import app.draw.action.LayerAction
import app.draw.opengl.CanvasController

class CloseSelectRegionItem(
    actionId: String,
    private val canvas: CanvasController
) : LayerAction(actionId) {

    override fun execute() {
        canvas.commitPath(true)
    }

    override fun isRecordable(): Boolean = false
}
