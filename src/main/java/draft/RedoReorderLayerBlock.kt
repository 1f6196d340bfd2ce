/*
 * Moves one layer info entry from fromIndex to toIndex, then applies the action's clip mask list.
 */
package draft

import app.draw.action.ReorderLayer
import com.netease.huajia.draw.proto.model.PaintModel.PaintData

/**
 * Redo for ReorderLayer: 把 fromIndex 处的图层移到 toIndex、应用新 clip mask。
 */
internal fun PaintDraft.redoReorderLayerBlock(
    action: ReorderLayer,
    builder: PaintData.Builder,
) {
    val infoList = builder.layerInfoList.toMutableList()
    val target = infoList.removeAt(action.fromIndex)
    // toIndex counts in the shortened list: [A,B,C] with from 0 and to 2 gives [B,C,A].
    infoList.add(action.toIndex, target)
    builder.clearLayerInfo()
    builder.addAllLayerInfo(infoList)
    updateClipMask(action.clipMaskLayerInfoList, builder)
}
