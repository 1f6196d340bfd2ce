package draft

import app.draw.action.MergeLayerDownOperation
import com.netease.huajia.draw.proto.model.PaintModel

class UndoMergeLayerDownAction(
    private val action: MergeLayerDownOperation,
    private val draft: PaintDraft,
) {

    operator fun invoke(
        builder: PaintModel.PaintData.Builder,
    ) {
        // The merged-away layer becomes current again even if the target layer is missing.
        builder.currentLayerId = action.mergeLayer.id
        val preLayer = builder.layerInfoList.find { it.id == action.layer.id } ?: return
        val mergeLayer = action.mergeLayer.toLayerInfo()
        // Reinsert the merged layer directly above the layer it was merged into.
        builder.addLayerInfo(builder.layerInfoList.indexOf(preLayer) + 1, mergeLayer)
        // Looked up again after the insert; the target still sits below, so its index is
        // unchanged.
        val new = builder.layerInfoList.indexOf(preLayer)
        builder.removeLayerInfo(new)
        // The merge changed the target's opacity, so its saved value is put back.
        builder.addLayerInfo(new, preLayer.toBuilder().setOpacity(action.srcLayerOpacity).build())
        action.srcClipMaskLayerInfoList.applyClipMasksTo(draft, builder)
    }
}
