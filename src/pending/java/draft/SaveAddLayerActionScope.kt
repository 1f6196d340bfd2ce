/*
 * Records an add-layer action and applies it in one step. The action message is built first. The
 * block given to savePaintMessageTo then makes the new layer current, inserts its info and applies
 * the clip masks.
 */
package draft

import com.netease.huajia.draw.proto.model.LayerActionModel
import com.netease.huajia.draw.model.`LayerActionModel$AddLayerAction`
import com.netease.huajia.draw.proto.model.PaintModel

/**
 * 保存 AddLayer 操作：构造 AddLayerAction 并保存，同时在 builder 中
 * 更新 currentLayerId、插入新 LayerInfo、应用 clip mask。
 *
 * - srcLayerId 为 null 或找不到对应图层时追加到末尾, 否则插到 srcLayerId 后
 */
internal suspend fun PaintDraft.saveAddLayerAction(
    layerId: String,
    srcLayerId: String?,
    clipMaskLayerInfoList: List<LayerActionModel.ClipMaskLayerInfo>,
    currentLayerIndex: Int,
) {
    val action = `LayerActionModel$AddLayerAction`.newBuilder()
        .setLayerId(layerId)
        .setSrcLayerId(srcLayerId ?: "")
        .addAllClipMaskLayerInfo(clipMaskLayerInfoList)
        .build()

    savePaintMessageTo(action) {
        currentLayerId = layerId
        val srcLayerInfo = layerInfoList.firstOrNull { it.id == srcLayerId }
        // setIndex stores currentLayerIndex, which is separate from where the entry lands in the
        // list.
        val newLayerInfo = PaintModel.LayerInfo.newBuilder()
            .setId(layerId)
            .setIndex(currentLayerIndex)
            .setOpacity(1.0f)
            .build()
        if (srcLayerInfo == null) {
            addLayerInfo(newLayerInfo)
        } else {
            // For example, [A,B,C] with source B inserts at 1+1=2, giving [A,B,new,C].
            addLayerInfo(layerInfoList.indexOf(srcLayerInfo) + 1, newLayerInfo)
        }
        applyClipMasksTo(clipMaskLayerInfoList, this)
    }
}
