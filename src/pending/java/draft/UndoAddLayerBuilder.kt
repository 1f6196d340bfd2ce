/*
 * Acts as the undo update step for an added layer: it makes layerId the current layer, deletes the
 * added layer's file, removes its entry from the builder and reapplies the clip masks recorded
 * before the add.
 */
package draft

import app.draw.action.AddLayer
import com.netease.huajia.draw.proto.model.PaintModel

class UndoAddLayerBuilder(private val layerId: String,
    private val draft: PaintDraft,
    private val addLayer: AddLayer) : suspend (PaintModel.PaintData.Builder) -> Unit {
    override suspend fun invoke(builder: PaintModel.PaintData.Builder) {
        builder.currentLayerId = layerId
        deleteLayerFileTo(draft, addLayer.layer.id)
        // If the entry is already gone, the method returns here; the current layer and the file
        // deletion have already taken effect, but the clip masks are not reapplied.
        val info = builder.layerInfoList.find { it.id == addLayer.layer.id } ?: return
        builder.removeLayerInfo(builder.layerInfoList.indexOf(info))
        applyClipMasksTo(draft, addLayer.srcClipMaskLayerInfo, builder)
    }
}
