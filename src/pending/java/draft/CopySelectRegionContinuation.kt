/*
 * Records a copy-select-region action for the layer, and passes savePaintMessageTo no builder
 * update block.
 */
package draft

import com.netease.huajia.draw.proto.model.LayerActionModel

suspend fun PaintDraft.copySelectRegionContinuation(
    layerId: String
) {
    savePaintMessageTo(
        LayerActionModel.CopySelectRegionAction.newBuilder()
            .setLayerId(layerId)
            .build()
    )
}
