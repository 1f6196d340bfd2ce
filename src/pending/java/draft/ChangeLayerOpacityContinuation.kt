/*
 * Records a change-opacity action through savePaintMessageTo, with a builder block that applies
 * the same opacity to the draft data.
 */
package draft

import com.netease.huajia.draw.proto.model.LayerActionModel

suspend fun PaintDraft.changeLayerOpacityContinuation(
    layerId: String,
    opacity: Float
) {
    savePaintMessageTo(
        LayerActionModel.ChangeLayerOpacityAction.newBuilder()
            .setLayerId(layerId)
            .setOpacity(opacity)
            .build()
    ) {
        changeLayerOpacityUpdate(opacity, layerId)
    }
}
