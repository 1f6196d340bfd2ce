/*
 * Records a clear-layer action for the layer, and passes savePaintMessageTo no builder update
 * block.
 */
package draft

import com.netease.huajia.draw.model.`LayerActionModel$ClearLayerAction`

suspend fun PaintDraft.clearLayerContinuation(layerId: String) {
    savePaintMessageTo(
        `LayerActionModel$ClearLayerAction`.newBuilder()
            .setLayerId(layerId)
            .build()
    )
}
