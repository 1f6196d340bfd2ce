/*
 * Replays a merge-down record by calling mergeLayerDown with its newLayerId, true and an empty
 * list; no other field of the record is read.
 */
package draft

import app.draw.action.LayerAction
import app.draw.opengl.CanvasController
import com.netease.huajia.draw.proto.model.LayerActionModel.MergeLayerAction as MergeLayerDownAction

class MergeLayerDownItem(
    actionId: String,
    private val canvas: CanvasController,
    private val action: MergeLayerDownAction
) : LayerAction(actionId) {

    override fun execute() {
        canvas.mergeLayerDown(action.newLayerId, true, emptyList())
    }
}
