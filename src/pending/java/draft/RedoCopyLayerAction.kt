/*
 * Redoes a layer copy. The copy becomes current and is inserted just above the layer it was copied
 * from, and the stored clip masks are then applied through the draft.
 */
package draft

import app.draw.action.CopyLayer
import com.netease.huajia.draw.proto.model.PaintModel

class RedoCopyLayerAction(
    private val action: CopyLayer,
    private val draft: PaintDraft,
) {

    operator fun invoke(builder: PaintModel.PaintData.Builder) {
        builder.currentLayerId = action.layer.id
        val preLayer = builder.layerInfoList.find { it.id == action.copyLayerId } ?: return
        builder.addLayerInfo(builder.layerInfoList.indexOf(preLayer) + 1, action.layer.toLayerInfo())
        action.clipMaskLayers.applyClipMasksTo(draft, builder)
    }
}
