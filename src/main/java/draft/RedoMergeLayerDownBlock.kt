/*
 * Reapplies a merge-down: makes the lower layer current, deletes the upper layer's file and info,
 * sets the lower layer's opacity to 1.0, then applies the recorded clip masks.
 */
package draft

import app.draw.action.MergeLayerDown
import com.netease.huajia.draw.proto.model.PaintModel
import com.netease.huajia.draw.proto.model.PaintModel.PaintData

/**
 * Redo for MergeLayerDown: 删除被合并的上层图层、设置下层不透明度为 1.0、注入 clip mask。
 * 同时设置 currentLayerId 为下层图层并删除上层图层文件。
 */
internal suspend fun PaintDraft.redoMergeLayerDownBlock(
    operation: MergeLayerDown,
    builder: PaintData.Builder,
) {
    builder.currentLayerId = operation.layer.lazyLayerId
    deleteLayerFile(operation.mergeLayer.lazyLayerId)
    // Returning here leaves the current-layer change and the file deletion above in place.
    val topIndex = builder.layerInfoList.firstOrNull { it.id == operation.mergeLayer.lazyLayerId }
        ?.let { builder.layerInfoList.indexOf(it) } ?: return
    builder.removeLayerInfo(topIndex)

    val bottom = builder.layerInfoList.firstOrNull { it.id == operation.layer.lazyLayerId } ?: return
    val bottomIndex = builder.layerInfoList.indexOf(bottom)
    builder.removeLayerInfo(bottomIndex)
    // Re-adding at the same index keeps the lower layer's position in the stack.
    builder.addLayerInfo(bottomIndex, PaintModel.LayerInfo.newBuilder(bottom).setOpacity(1.0f).build())
    updateClipMask(operation.clipMaskLayerInfoList, builder)
}
