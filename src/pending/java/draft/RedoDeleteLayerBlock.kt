package draft

import app.draw.action.DeleteLayer
import com.netease.huajia.draw.proto.model.PaintModel.PaintData

/**
 * Redo for DeleteLayer: 恢复删除图层操作。
 * 设置 currentLayerId、删除图层文件、从 layerInfoList 移除该图层并应用 clip mask。
 * 找不到对应 layer 时只设置 currentLayerId 并删除文件。
 */
internal suspend fun PaintDraft.redoDeleteLayerBlock(
    layerId: String,
    action: DeleteLayer,
    builder: PaintData.Builder,
) {
    // The current layer and file deletion happen before the lookup, so both still apply when the
    // layer is already absent from the list.
    builder.currentLayerId = layerId
    deleteLayerFileTo(action.layer.id)
    val index = builder.layerInfoList.firstOrNull { it.id == action.layer.id }
        ?.let { builder.layerInfoList.indexOf(it) } ?: return
    // Clip masks are applied only after removal; a missing layer returns early and skips them.
    builder.removeLayerInfo(index)
    applyClipMasksTo(action.clipMaskLayers, builder)
}
