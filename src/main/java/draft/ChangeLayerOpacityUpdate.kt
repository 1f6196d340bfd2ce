/*
 * Sets one layer's opacity in the draft builder by swapping its entry for an edited copy at the
 * same list position.
 */
package draft

import com.netease.huajia.draw.proto.model.PaintModel

fun PaintModel.PaintData.Builder.changeLayerOpacityUpdate(
    opacity: Float,
    layerId: String
) {
    // An unknown id returns here and leaves the builder unchanged.
    val layerInfo = layerInfoList.find { it.id == layerId } ?: return
    val index = layerInfoList.indexOf(layerInfo)
    removeLayerInfo(index)
    addLayerInfo(
        index,
        PaintModel.LayerInfo.newBuilder(layerInfo).setOpacity(opacity).build()
    )
}
