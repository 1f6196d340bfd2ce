/*
 * Applies a clip mask record by handing its whole clipMaskLayerInfoList to the canvas in one
 * applyClipMaskInfos call.
 */
package draft

import app.draw.action.LayerAction
import app.draw.opengl.CanvasController
import com.netease.huajia.draw.proto.model.LayerActionModel.ClipMaskAction

class ClipMaskItem(
    actionId: String,
    private val canvas: CanvasController,
    private val action: ClipMaskAction
) : LayerAction(actionId) {

    override fun execute() {
        canvas.applyClipMaskInfos(action.clipMaskLayerInfoList)
    }
}
