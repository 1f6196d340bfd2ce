/*
 * Reverses a reorder: takes the entry at toIndex, reinserts it at fromIndex, then applies the
 * source clip mask list.
 */
package draft

import app.draw.action.ReorderLayer
import com.netease.huajia.draw.proto.model.PaintModel.PaintData

/**
 * Undo for ReorderLayer: 把 toIndex 处的图层移回 fromIndex、应用原 clip mask。
 */
internal fun PaintDraft.undoReorderLayerBlock(
    action: ReorderLayer,
    builder: PaintData.Builder,
) {
    val infoList = builder.layerInfoList.toMutableList()
    val target = infoList.removeAt(action.toIndex)
    // For example, [B,C,A] with to 2 and from 0 gives back [A,B,C].
    infoList.add(action.fromIndex, target)
    builder.clearLayerInfo()
    builder.addAllLayerInfo(infoList)
    updateClipMask(action.srcClipMaskLayerInfoList, builder)
}
