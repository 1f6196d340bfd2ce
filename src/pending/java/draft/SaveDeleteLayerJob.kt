/*
 * Saves a delete-layer action message and applies deleteLayerUpdate to the paint data through the
 * savePaintMessage builder callback.
 */
package draft

import com.netease.huajia.draw.proto.model.LayerActionModel

internal suspend fun PaintDraft.saveDeleteLayerJob(
    currentLayerId: String,
    layerId: String,
    clipMasks: List<LayerActionModel.ClipMaskLayerInfo>,
) {
    // The message holds only the layer id, while the current layer and clip masks are applied only
    // to paint data.
    val action = LayerActionModel.DeleteLayerAction.newBuilder()
        .setLayerId(layerId)
        .build()
    savePaintMessage(action) {
        deleteLayerUpdate(it, currentLayerId, layerId, clipMasks)
    }
}
