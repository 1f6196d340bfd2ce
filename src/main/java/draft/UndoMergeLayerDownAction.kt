/*
 * Undoes a merge-down by rebuilding the merged-away layer from the action and inserting it
 * directly above the layer it merged into. That layer then gets back its earlier opacity and its
 * clip masks.
 */
package draft

import app.draw.action.MergeLayerDown
import com.netease.huajia.draw.proto.model.PaintModel

class UndoMergeLayerDownAction(
    private val action: MergeLayerDown,
    private val draft: PaintDraft,
) {

    operator fun invoke(
        builder: PaintModel.PaintData.Builder,
    ) {
        // The current layer is set before the lookup, so it changes even when the target layer is
        // missing.
        builder.currentLayerId = action.mergeLayer.lazyLayerId
        val preLayer = builder.layerInfoList.find { it.id == action.layer.lazyLayerId } ?: return
        val mergeLayer = draft.toLayerInfo(action.mergeLayer)
        builder.addLayerInfo(builder.layerInfoList.indexOf(preLayer) + 1, mergeLayer)
        // The insert went after preLayer, so its index is unchanged, e.g. index 2 stays 2 after
        // inserting at 3.
        val new = builder.layerInfoList.indexOf(preLayer)
        builder.removeLayerInfo(new)
        builder.addLayerInfo(new, preLayer.toBuilder().setOpacity(action.srcLayerOpacity).build())
        draft.updateClipMask(action.srcClipMaskLayerInfoList, builder)
    }
}
