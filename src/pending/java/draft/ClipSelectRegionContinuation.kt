/*
 * Records a clip-select-region action for the layer, and passes savePaintMessageTo no builder
 * update block.
 */
package draft

import com.netease.huajia.draw.proto.model.LayerActionModel

suspend fun PaintDraft.clipSelectRegionContinuation(
    layerId: String
) {
    savePaintMessageTo(
        LayerActionModel.ClipSelectRegionAction.newBuilder()
            .setLayerId(layerId)
            .build()
    )
}
