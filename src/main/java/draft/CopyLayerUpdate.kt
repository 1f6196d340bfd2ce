/*
 * Inserts a copy of an existing layer right after it, under a new id, index and name, then
 * reapplies the clip masks.
 */
package draft

import com.netease.huajia.draw.proto.model.LayerActionModel
import com.netease.huajia.draw.proto.model.PaintModel

fun PaintModel.PaintData.Builder.copyLayerUpdate(
    layerId: String,
    index: Int,
    name: String,
    paintDraft: PaintDraft,
    clipMasks: List<LayerActionModel.ClipMaskLayerInfo>,
    copyLayerId: String,
) {
    // This is set before the lookup, so the current layer changes even when the source layer is
    // missing.
    this.currentLayerId = layerId
    val originInfo = layerInfoList.find { it.id == copyLayerId } ?: return

    // 1.复制图层
    addLayerInfo(
        layerInfoList.indexOf(originInfo) + 1,
        PaintModel.LayerInfo.newBuilder(originInfo)
            .setId(layerId)
            .setIndex(index)
            .setName(name)
            .build()
    )

    // 2.应用裁剪框
    paintDraft.updateClipMask(clipMasks, this)
}
