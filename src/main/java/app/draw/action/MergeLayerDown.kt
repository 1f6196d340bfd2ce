/*
 * Records a merge of one layer down into another, together with its clip-mask info before and
 * after. It also keeps the source opacity and an image path.
 */
package app.draw.action

import com.netease.huajia.draw.proto.model.LayerActionModel

data class MergeLayerDown(
    override val layer: Layer,
    val mergeLayer: Layer,
    var srcLayerOpacity: Float,
    val clipMaskLayerInfoList: List<LayerActionModel.ClipMaskLayerInfo>,
    val srcClipMaskLayerInfoList: List<LayerActionModel.ClipMaskLayerInfo>,
    override var lastLayerImagePath: String,
): LayerImageAction(layer) {
    override val label: String
        get() = "合并图层"
    /**
     * Read-only view of the mutable lastLayerImagePath.
     */
    val layerImagePath: String
        get() = lastLayerImagePath
}
