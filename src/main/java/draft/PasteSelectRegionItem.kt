/*
 * Replays a paste of the selected region: starts a selection, applies the recorded move, scale and
 * rotation as one TransformInfo, then refreshes the canvas.
 */
package draft

import app.draw.action.LayerAction
import app.draw.action.TransformInfo
import app.draw.opengl.CanvasController
import com.netease.huajia.draw.proto.model.LayerActionModel.PasteTransformAction as PasteSelectRegionAction

class PasteSelectRegionItem(
    actionId: String,
    private val canvas: CanvasController,
    private val action: PasteSelectRegionAction
) : LayerAction(actionId) {

    override fun execute() {
        canvas.startSelection(true)
        canvas.applyTransform(
            true,
            TransformInfo(action.moveX, action.moveY, action.scale, action.rotation)
        )
        canvas.refresh(true)
    }

    /**
     * Non-recordable, so an undo in the factory discards this item rather than keeping it for
     * redo.
     */
    override fun isRecordable(): Boolean = false
}
