/*
 * Records a layer move between two indices along with clip-mask lists. Unlike the other layer
 * operations here, it holds no layer.
 */
package app.draw.action

import com.netease.huajia.draw.proto.model.LayerActionModel

data class ReorderLayer(
    val fromIndex: Int,
    val toIndex: Int,
    val clipMaskLayerInfoList: List<LayerActionModel.ClipMaskLayerInfo>,
    val srcClipMaskLayerInfoList: List<LayerActionModel.ClipMaskLayerInfo>
) : LayerOperation {

    override val label: String
        get() = "图层排序"

}
