/*
 * Reapplies an alpha-lock change by swapping the matching layer info for a copy whose alphaLock
 * equals isLock.
 */
package draft

import app.draw.action.LockLayerAlphaOperation
import com.netease.huajia.draw.proto.model.PaintModel
import com.netease.huajia.draw.proto.model.PaintModel.PaintData

/**
 * Redo for LockLayerAlphaOperation: 把 layer 的 alphaLock 字段设置为 operation.isLock。
 * 找不到对应 layer 时不做任何修改。
 */
internal fun PaintDraft.redoLockLayerAlphaBlock(
    operation: LockLayerAlphaOperation,
    builder: PaintData.Builder,
) {
    val target = builder.layerInfoList.firstOrNull { it.id == operation.layer.id } ?: return
    val index = builder.layerInfoList.indexOf(target)
    builder.removeLayerInfo(index)
    // Re-adding at the same index keeps the layer order, and copying target keeps its other
    // fields.
    builder.addLayerInfo(index, PaintModel.LayerInfo.newBuilder(target).setAlphaLock(operation.isLock).build())
}
