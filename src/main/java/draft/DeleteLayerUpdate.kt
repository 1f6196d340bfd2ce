/*
 * Applies a layer deletion to a paint-data builder: it makes the given layer current, deletes the
 * removed layer's file, drops its layer info entry and refreshes clip masks.
 */
package draft

import com.netease.huajia.draw.proto.model.LayerActionModel
import com.netease.huajia.draw.proto.model.PaintModel

internal suspend fun PaintDraft.deleteLayerUpdate(
    builder: PaintModel.PaintData.Builder,
    currentLayerId: String,
    layerId: String,
    clipMasks: List<LayerActionModel.ClipMaskLayerInfo>,
) {
    builder.currentLayerId = currentLayerId
    deleteLayerFile(layerId)
    // If no entry matches, this returns before updateClipMask, after the current layer was set and
    // the file deleted.
    val info = builder.layerInfoList.find { it.id == layerId } ?: return
    builder.removeLayerInfo(builder.layerInfoList.indexOf(info))
    updateClipMask(clipMasks, builder)
}
