/*
 * Undoes copying a layer by resetting the current layer and deleting the copy's file and info. It
 * then reapplies the source clip masks.
 */
package draft

import app.draw.action.CopyLayer
import com.netease.huajia.draw.proto.model.PaintModel

class UndoCopyLayerAction(
    private val layerId: String, private val paintDraft: PaintDraft, private val action: CopyLayer
) : suspend (PaintModel.PaintData.Builder) -> Unit {
    override suspend fun invoke(builder: PaintModel.PaintData.Builder) {
        builder.setCurrentLayerId(layerId)
        PaintDraft.deleteLayerFileTo(paintDraft, action.layer.id)
        // The current-layer reset and the file deletion still take effect when no info matches and
        // the method returns early.
        val layerIndex =
            builder.layerInfoList.find { it.id == action.layer.id } ?: return
        builder.removeLayerInfo(builder.layerInfoList.indexOf(layerIndex))
        PaintDraft.applyClipMasksTo(paintDraft, action.srcClipMaskLayers, builder)
    }
}
