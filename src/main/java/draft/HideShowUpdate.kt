/*
 * Sets the hidden flag on one layer's info in a paint-data builder while keeping its position in
 * the list.
 */
package draft

import com.netease.huajia.draw.proto.model.PaintModel

internal suspend fun hideShowUpdate(builder: PaintModel.PaintData.Builder, isHide: Boolean, layerId: String) {
    val info = builder.layerInfoList.find { it.id == layerId } ?: return
    val index = builder.layerInfoList.indexOf(info)
    // Removing and re-adding at the same index keeps layer order; an unknown id leaves the builder
    // untouched.
    builder.removeLayerInfo(index)
    val modelInfo = PaintModel.LayerInfo.newBuilder(info)
        .setHide(isHide)
        .build()
    builder.addLayerInfo(index, modelInfo)
}
