/*
 * Reapplies a lock change by swapping the matching layer info for a copy whose lock flag equals
 * isLock.
 */
package draft

import app.draw.action.LockLayerOperation
import com.netease.huajia.draw.proto.model.PaintModel
import com.netease.huajia.draw.proto.model.PaintModel.PaintData

/**
 * Redo for LockLayerOperation: 把 layer 的 lock 字段设置为 operation.isLock。
 * 找不到对应 layer 时不做任何修改。
 */
internal fun PaintDraft.redoLockLayerBlock(
    operation: LockLayerOperation,
    builder: PaintData.Builder,
) {
    val target = builder.layerInfoList.firstOrNull { it.id == operation.layer.id } ?: return
    val index = builder.layerInfoList.indexOf(target)
    // Only the first entry with this id is replaced, and its index is reused so the order stays
    // unchanged.
    builder.removeLayerInfo(index)
    builder.addLayerInfo(index, PaintModel.LayerInfo.newBuilder(target).setLock(operation.isLock).build())
}
