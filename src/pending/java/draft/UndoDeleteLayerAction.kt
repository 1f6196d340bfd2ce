/*
 * Undoes a layer deletion by rebuilding the layer from the action and inserting it above the layer
 * it sat on. The clip masks recorded before the deletion are then restored.
 */
package draft

import app.draw.action.DeleteLayer
import com.netease.huajia.draw.proto.model.PaintModel

class UndoDeleteLayerAction(
    private val action: DeleteLayer,
    private val draft: PaintDraft,

) {

    operator fun invoke(builder: PaintModel.PaintData.Builder) {
        // A restored layer becomes current again only if it was current when it was deleted.
        if (action.isCurrentLayer) {
            builder.currentLayerId = action.layer.id
        }
        val preLayer = builder.layerInfoList.find { it.id == action.srcLayerId }

        val curLayer = action.layer.toLayerInfo()
        // Without the layer it sat above, the restored layer goes to the bottom
        if (preLayer == null) {
            builder.addLayerInfo(0, curLayer)
        } else {
            builder.addLayerInfo(builder.layerInfoList.indexOf(preLayer) + 1, curLayer)
        }
        action.srcClipMaskLayers.applyClipMasksTo(draft, builder)
    }
}
