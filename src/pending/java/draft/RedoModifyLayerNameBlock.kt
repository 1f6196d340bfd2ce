/*
 * Reapplies a rename by replacing the matching layer info with a copy that carries operation.name
 * at the same position.
 */
package draft

import app.draw.action.ModifyLayerNameOperation
import com.netease.huajia.draw.proto.model.PaintModel
import com.netease.huajia.draw.proto.model.PaintModel.PaintData

/**
 * Redo for ModifyLayerNameOperation: 把 layer 的 name 字段设置为 operation.name。
 * 找不到对应 layer 时不做任何修改。
 */
internal fun PaintDraft.redoModifyLayerNameBlock(
    operation: ModifyLayerNameOperation,
    builder: PaintData.Builder,
) {
    // Without a match the list is left as is; with several matches, only the first is renamed.
    val target = builder.layerInfoList.firstOrNull { it.id == operation.layer.id } ?: return
    val index = builder.layerInfoList.indexOf(target)
    builder.removeLayerInfo(index)
    builder.addLayerInfo(index, PaintModel.LayerInfo.newBuilder(target).setName(operation.name).build())
}
